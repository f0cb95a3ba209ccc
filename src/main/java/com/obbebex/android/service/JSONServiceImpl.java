/*
 * Each server endpoint is wrapped as an asynchronous call. The method hands a task to the shared
 * ThreadManager pool and returns at once. The task fetches the reply text through HttpHelper: a
 * fetch with name-value params for most endpoints, or a multipart upload for updateUser and
 * mapFooter. It builds the matching model from a JSONObject and posts the outcome through the
 * single handler field. Results reach the caller as onSuccess(model) or onFail() on the handler's
 * thread, never directly from the pool thread. Requests share no state besides the handler and
 * have no ordering between them.
 */
package com.obbebex.android.service;

import android.content.Context;
import android.os.Handler;

import com.obbebex.android.config.Urls;
import com.obbebex.android.model.ActivitiesModel;
import com.obbebex.android.model.CheckOrganizeModel;
import com.obbebex.android.model.LoginModel;
import com.obbebex.android.model.MapFooterModel;
import com.obbebex.android.model.MyOrganizeModel;
import com.obbebex.android.model.OrgUserModel;
import com.obbebex.android.model.OrganizeDetailModel;
import com.obbebex.android.model.OrganizeModel;
import com.obbebex.android.model.RankingModel;
import com.obbebex.android.model.RegisterCompleteModel;
import com.obbebex.android.model.SendMobileModel;
import com.obbebex.android.model.SharedSuccessModel;
import com.obbebex.android.model.UpdatePasswordForgetModel;
import com.obbebex.android.model.UpdatePasswordModel;
import com.obbebex.android.model.UpdateUserModel;
import com.obbebex.android.model.UserCertificateModel;
import com.obbebex.android.model.UserDetailModel;
import com.obbebex.android.model.ValidateCodeModel;
import com.obbebex.android.model.YunDataModel;
import com.obbebex.android.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类实现JSONService接口，完成向服务器端发送请求，得到返回的JSON数据。
 * 
 */
public class JSONServiceImpl implements JSONService {

	/**
	 * Bound to the Looper of the thread that constructs this object, so the instance must be
	 * created on a thread that has a Looper. Every callback in this class is delivered on that
	 * thread, and this post is the only hand-off between the pool and the caller.
	 */
	private Handler handler = new Handler();

	/** 回复读不出时, 也在主线程回调 onFail */
	private void postFail(final ClientCallback clientCallback) {
		// Posting rather than calling directly keeps onFail off the pool thread. The catch blocks
		// reach here only after parsing failed and before any success post, so a request still
		// gets one callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				clientCallback.onFail();
			}
		});
	}

	@Override
	public void activities(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		// Both the network fetch and the parsing run on the pool thread. The method itself returns
		// before any callback can fire.
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper
						.getHttpData(
								context,
								Urls.ACTIVITIES,
								params);
				boolean flag = false;
				ActivitiesModel activitiesModel = null;
				// A null or empty reply skips parsing and leaves flag false, so the caller sees
				// onFail; for example, a fetch that yields "" never reaches the JSONObject
				// constructor.
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						activitiesModel = new ActivitiesModel(new JSONObject(
								json));
						// Set only after the model has been built, so a body such as "{" that
						// makes JSONObject throw keeps flag false and ends in onFail rather than
						// escaping the task.
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The anonymous Runnable can capture only final locals, hence these copies. model
				// is non-null exactly when f is true, so onSuccess never receives null.
				final ActivitiesModel model = activitiesModel;
				final boolean f = flag;

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void login(final Context context, final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// Unlike activities, the try wraps the whole body, so a JSONException skips the
				// post below entirely and the failure is reported through postFail instead.
				try {
					String json = HttpHelper.getHttpData(context,
							Urls.LOGIN, params);

					LoginModel loginModel = null;
					boolean flag = false;
					// Emptiness is checked with StringUtils.isEmpty here rather than isNullOrEmpty
					// as in the other endpoints; the outcome still chooses between onSuccess and
					// onFail.
					if (!StringUtils.isEmpty(json)) {
						loginModel = new LoginModel(new JSONObject(json));
						flag = true;
					}

					final LoginModel model = loginModel;
					final boolean f = flag;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (f) {
								clientCallback.onSuccess(model);
							} else {
								clientCallback.onFail();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					postFail(clientCallback);
				}
			}
		});
	}

	@Override
	public void organize(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// Same fetch, parse and post sequence as activities, against Urls.ORGANIZE. A
				// parse failure is caught inside and falls through to the onFail branch of the
				// same post.
				String json = HttpHelper
						.getHttpData(
								context,
								Urls.ORGANIZE, params);
				boolean flag = false;
				OrganizeModel oraganizeModel = null;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						oraganizeModel = new OrganizeModel(new JSONObject(json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final OrganizeModel model = oraganizeModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void ranking(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// params go to HttpHelper unchanged; this class adds no fields of its own, so
				// everything the endpoint needs must already be in the list.
				String json = HttpHelper.getHttpData(context,
						Urls.RANKING, params);

				boolean flag = false;
				RankingModel rankingModel = null;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						// The model receives the whole top-level JSONObject, and reading fields
						// from it is left to RankingModel.
						rankingModel = new RankingModel(new JSONObject(json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final RankingModel model = rankingModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void userDetail(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// Calls to different endpoints may run at the same time on the pool, so their
				// callbacks can arrive in any order relative to each other.
				String json = HttpHelper.getHttpData(context,
						Urls.USER_DETAIL, params);
				boolean flag = false;
				UserDetailModel userDetailModel = null;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						userDetailModel = new UserDetailModel(new JSONObject(
								json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final UserDetailModel model = userDetailModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void myOrganize(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// The reply is parsed only once per call, and nothing is cached, so calling again
				// always repeats the request.
				String json = HttpHelper.getHttpData(context,
						Urls.MY_ORGANIZE, params);
				boolean flag = false;
				MyOrganizeModel myOrganizeModel = null;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						myOrganizeModel = new MyOrganizeModel(new JSONObject(
								json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final MyOrganizeModel model = myOrganizeModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void sendMobile(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper.getHttpData(context,
						Urls.SEND_MOBILE, params);
				// flag and the model start as false and null, so every path that does not reach
				// the assignment below reports onFail.
				boolean flag = false;
				SendMobileModel sendMobileModel = null;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						sendMobileModel = new SendMobileModel(new JSONObject(
								json));
						flag = true;
					} catch (JSONException e) {
						// The JSONException is printed and swallowed; control still continues to
						// the post with f false.
						e.printStackTrace();
					}
				}
				final SendMobileModel model = sendMobileModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void validateCode(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper.getHttpData(context,
						Urls.VALIDATE_CODE, params);
				boolean flag = false;
				ValidateCodeModel validateCodeModel = null;
				// A reply that parses but contains a failure status from the server still yields
				// onSuccess; any such check is up to ValidateCodeModel or the caller.
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						validateCodeModel = new ValidateCodeModel(
								new JSONObject(json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final ValidateCodeModel model = validateCodeModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void registerComplete(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper
						.getHttpData(
								context,
								Urls.REGISTER_INFO,
								params);
				boolean flag = false;
				RegisterCompleteModel registerCompleteModel = null;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						// The reply from Urls.REGISTER_INFO is wrapped in a RegisterCompleteModel.
						registerCompleteModel = new RegisterCompleteModel(
								new JSONObject(json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				final RegisterCompleteModel model = registerCompleteModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void updatePassword(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper.getHttpData(context,
						Urls.UPDATE_PASSWORD, params);
				boolean flag = false;
				UpdatePasswordModel passwordModel = null;
				// Same guarded parse as the other endpoints: only a non-empty reply that
				// JSONObject accepts sets flag.
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						passwordModel = new UpdatePasswordModel(new JSONObject(
								json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final UpdatePasswordModel model = passwordModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void organizeDetail(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper.getHttpData(context,
						Urls.ORGANIZE_DETAIL, params);
				boolean flag = false;
				OrganizeDetailModel detailModel = null;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						// The OrganizeDetailModel is built on the pool thread, so its construction
						// work never blocks the handler's thread.
						detailModel = new OrganizeDetailModel(
								new JSONObject(json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final OrganizeDetailModel model = detailModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void updateUser(final Context context, final String url,
			final List<NameValuePair> params, final File image,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The upload body is built fresh for each call. Every param becomes a text
					// part under its own name, in list order, and the optional image is added
					// last.
					MultipartEntity multipartEntity = new MultipartEntity();
					for (int i = 0; i < params.size(); i++) {
						NameValuePair nameValuePair = params.get(i);
						try {
							// UTF-8 is set explicitly so non-ASCII values keep their encoding. If
							// the charset throws, only that part is dropped and the loop moves on
							// to the next pair.
							StringBody stringBody = new StringBody(
									nameValuePair.getValue(),
									Charset.forName("UTF-8"));
							multipartEntity.addPart(nameValuePair.getName(),
									stringBody);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// With image null, only the text parts are sent. With a file, it goes as a
					// part named image with content type image/jpg, whatever its real format.
					if (image != null) {
						FileBody fileBody = new FileBody(image, "image/jpg");
						multipartEntity.addPart("image", fileBody);
					}
					// The target is the url argument, not a Urls constant, so the caller chooses
					// the endpoint.
					String json = HttpHelper.postUploadHttpData(context, url,
							multipartEntity);
					System.out.println("json:" + json);
					UpdateUserModel updateUserModel = null;
					boolean flag = false;
					if (!StringUtils.isNullOrEmpty(json)) {
						updateUserModel = new UpdateUserModel(new JSONObject(
								json));
						flag = true;
					}

					final boolean f = flag;
					final UpdateUserModel model = updateUserModel;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (f) {
								clientCallback.onSuccess(model);
							} else {
								clientCallback.onFail();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON ends here as onFail; the success post above
					// was never reached.
					postFail(clientCallback);
				}
			}
		});
	}

	@Override
	public void orgUser(final Context context, final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper.getHttpData(context,
						Urls.ORG_USER, params);
				boolean flag = false;
				OrgUserModel orgUserModel = null;
				// An empty reply and a reply that fails to parse both lead to the same onFail, so
				// the caller cannot tell them apart.
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						orgUserModel = new OrgUserModel(new JSONObject(json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final OrgUserModel model = orgUserModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void updatePasswordForget(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper
						.getHttpData(
								context,
								Urls.UPDATE_PASSWORD_FORGET,
								params);
				boolean flag = false;
				UpdatePasswordForgetModel passwordForgetModel = null;
				// Only a non-empty reply is handed to JSONObject; both of the other cases end in
				// onFail.
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						passwordForgetModel = new UpdatePasswordForgetModel(
								new JSONObject(json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final UpdatePasswordForgetModel model = passwordForgetModel;
				final boolean f = flag;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void sharedSuccess(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpHelper.getHttpData(context,
						Urls.SHARED_SUCCESS, params);
				SharedSuccessModel successModel = null;
				boolean flag = false;
				if (!StringUtils.isNullOrEmpty(json)) {
					try {
						successModel = new SharedSuccessModel(new JSONObject(
								json));
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Same capture as the other methods, in the opposite order; the order of these two
				// lines does not matter.
				final boolean f = flag;
				final SharedSuccessModel model = successModel;

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							clientCallback.onSuccess(model);
						} else {
							clientCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void yunData(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// Here the try catches every Exception, so a failure inside HttpHelper or the
				// YunDataModel constructor also becomes onFail, not only a JSON parse error.
				try {
					String json = HttpHelper.getHttpData(context,
							Urls.YUN_DATA, params);
					boolean flag = false;
					YunDataModel dataModel = null;
					if (!StringUtils.isNullOrEmpty(json)) {
						dataModel = new YunDataModel(new JSONObject(json));
						flag = true;
					}
					final boolean f = flag;
					final YunDataModel model = dataModel;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (f) {
								clientCallback.onSuccess(model);
							} else {
								clientCallback.onFail();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postFail(clientCallback);
				}
			}
		});
	}

	@Override
	public void userCertificate(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Same broad catch as yunData: any exception thrown before the post is turned
					// into a single onFail through postFail.
					String json = HttpHelper
							.getHttpData(
									context,
									Urls.USER_CERTIFICATE,
									params);
					UserCertificateModel certificateModel = null;
					boolean flag = false;
					if (!StringUtils.isNullOrEmpty(json)) {
						certificateModel = new UserCertificateModel(
								new JSONObject(json));
						flag = true;
					}

					final UserCertificateModel model = certificateModel;
					final boolean f = flag;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (f) {
								clientCallback.onSuccess(model);
							} else {
								clientCallback.onFail();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postFail(clientCallback);
				}
			}
		});
	}

	@Override
	public void checkOrganize(final Context context,
			final List<NameValuePair> params,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty reply goes through the normal post with f false, while a thrown
					// exception goes through postFail; both end in onFail.
					String json = HttpHelper
							.getHttpData(
									context,
									Urls.CHECK_ORGANIZE,
									params);

					boolean flag = false;
					CheckOrganizeModel checkOrganizeModel = null;
					if (!StringUtils.isNullOrEmpty(json)) {
						checkOrganizeModel = new CheckOrganizeModel(
								new JSONObject(json));
						flag = true;
					}

					final boolean f = flag;
					final CheckOrganizeModel model = checkOrganizeModel;

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (f) {
								clientCallback.onSuccess(model);
							} else {
								clientCallback.onFail();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postFail(clientCallback);
				}
			}
		});
	}

	@Override
	public void mapFooter(final Context context, final File image,
			final ClientCallback clientCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the image part is sent. With image null, the multipart body has no
					// parts, but it is still posted to Urls.MAP_FOOTER and its reply parsed.
					MultipartEntity multipartEntity = new MultipartEntity();
					if (image != null) {
						FileBody fileBody = new FileBody(image, "image/jpg");
						multipartEntity.addPart("image", fileBody);
					}
					String json = HttpHelper.postUploadHttpData(context,
							Urls.MAP_FOOTER,
							multipartEntity);
					System.out.println("img - json = " + json);
					MapFooterModel footerModel = null;
					boolean flag = false;
					if (!StringUtils.isNullOrEmpty(json)) {
						footerModel = new MapFooterModel(new JSONObject(json));
						flag = true;
					}

					final boolean f = flag;
					final MapFooterModel model = footerModel;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (f) {
								clientCallback.onSuccess(model);
							} else {
								clientCallback.onFail();
							}
						}
					});
				} catch (Exception e) {
					// Any exception, including one from the upload itself, ends in one onFail
					// through postFail.
					e.printStackTrace();
					postFail(clientCallback);
				}
			}
		});
	}
}
