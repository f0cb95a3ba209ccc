/*
 * Completion hook for requests: onSuccess receives a JSONModel, and onFail carries no detail.
 */
package com.obbebex.android.service;

import com.obbebex.android.model.JSONModel;

public interface ClientCallback {

	public void onSuccess(JSONModel resp);

	public void onFail();

}
