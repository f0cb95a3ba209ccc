/*
 * Parses a login response. The constructor reads status and, only when it is 1, reads md_id and
 * md_uid from the same top-level object.
 */
package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends JSONModel {
    private int status;
    private String md_id;
    private int md_uid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMd_id() {
        return md_id;
    }

    public void setMd_id(String md_id) {
        this.md_id = md_id;
    }

    public int getMd_uid() {
        return md_uid;
    }

    public void setMd_uid(int md_uid) {
        this.md_uid = md_uid;
    }

    public LoginModel(JSONObject jsonObject) {
        super(jsonObject);
        try {
            status = jsonObject.getInt("status");
            setStatus(status);
            // For any other status md_id stays null and md_uid stays 0; a missing key is printed
            // and swallowed, keeping whatever was set before it.
            if (status == 1) {
                setMd_id(jsonObject.getString("md_id"));
                setMd_uid(jsonObject.getInt("md_uid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
