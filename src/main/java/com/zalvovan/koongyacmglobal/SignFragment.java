/*
 * Connects native code to the com.zalvovan SDK through static methods. Each req, show or set
 * method wraps its SDK work in a Runnable passed to the shared activity's threadsafe_C2J. Each SDK
 * listener result goes back by wrapping a call to one of the declared native methods in
 * threadsafe_J2C. The only shared state is the static mainActivity, which the other methods read
 * without setting, so getInstance must run first. reqSession writes the game code, zone and market
 * before creating the session, and only on success installs the terms listener that the
 * purchase-limit and COPPA flows report through. The rest opens SDK views and web pages, manages
 * push settings and local notifications, forwards game logs and exposes session values.
 */
package com.zalvovan.koongyacmglobal;

import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.zalvovan.Configuration;
import com.zalvovan.Push;
import com.zalvovan.Result;
import com.zalvovan.Session;
import com.zalvovan.UIView;
import com.zalvovan.Util;
import com.zalvovan.log.CommonLog;
import com.zalvovan.uiview.CommonWebView;
import com.zalvovan.uiview.Coupon;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.GameReview;
import com.zalvovan.uiview.Notice;
import com.zalvovan.uiview.TermsOfService;
import com.zalvovan.uiview.v2.Promotion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except removeWorld and removeTermsOfServiceListener is static, so the class is
 * mostly used without an object.
 */
public class SignFragment {

	//===========================================================================
	// Log
	//===========================================================================

	private static final String TAG = SignFragment.class.getCanonicalName();

    //===========================================================================
	// 어플리케이션의 메인 액티비티 저장
    //===========================================================================

	private static AppActivity mainActivity = null;

    //===========================================================================
	// 메인 액티비티를 설정 및 이 클래스의 인스턴스를 얻습니다.
    //===========================================================================

	public static SignFragment getInstance(AppActivity _mainActivity) {
		SignFragment signFragment = new SignFragment();
		// The activity goes into a static field, so each call replaces the activity every method
		// here uses; the returned object holds nothing itself and is only needed for the two
		// instance methods.
		mainActivity = _mainActivity;
		return signFragment;
	}

    //===========================================================================
	// 세션 초기화
    //===========================================================================

	public static void reqResetSession() {
		// * 세션 해제
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				// Nothing is reported back to native code for a reset, so callers get no
				// acknowledgement that it finished.
				Session.getInstance().resetSession();
			}
		});
	}

	//===========================================================================
	// 세션 생성
	//===========================================================================

	public static native void ackSession(boolean result);

	/**
	 * If getInstance has not run, this returns before any work and ackSession is never called, so
	 * the native side gets no answer at all.
	 */
	public static void reqSession(final String gameCode, final String zone) {
		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				// 마켓 플레이스 타입 설정.
				Configuration.setGameCode(gameCode);
				Configuration.setZone(zone);
				Configuration.setMarket("googleplay");

				Log.d("SignFragment", Configuration.getSDKVersion());

				// createSession reports its outcome directly as a boolean; it is final so the
				// nested Runnable below can read it.
				final boolean success = Session.createSession(mainActivity);
				if (success) {
					Log.d("SignFragment", "reqSession success");
					// The terms listener is installed only after a successful session, so the
					// answers to callBuyLimitLevel and getCoppaStatus can reach native code only
					// through a session created here.
					setTermsOfServiceListener();
				}
				else {
					Log.d("SignFragment", "reqSession fail");
				}

				// The acknowledgement is sent after both success and failure, so once
				// createSession returns, native code gets exactly one ackSession for this request.
				mainActivity.threadsafe_J2C(new Runnable() {
					@Override
					public void run() {
						ackSession(success);
					}
				});

			}
		});
	}

    //===========================================================================
	// 전체 약관 UIView 표시 요청
    //===========================================================================

	public static native void ackBaseTermsOfService(boolean result);

	/**
	 * Shows the full terms view and answers through ackBaseTermsOfService: false when the view
	 * fails, true when it closes. Opening and reward events are only logged, so each shown view
	 * produces at most one of the two answers.
	 */
	public static void reqBaseTermsOfService() {
		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				// 전체 약관 UIView 표시
				UIView.show(TermsOfService.TERMS_OF_SERVICE, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "reqBaseTermsOfService onRewarded");
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "reqBaseTermsOfService onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "reqBaseTermsOfService onFailed");

						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { ackBaseTermsOfService(false); }
						});
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "reqBaseTermsOfService onClosed");
						// Closing counts as success whatever the user did in the view, because the
						// listener receives no argument describing that choice.
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { ackBaseTermsOfService(true); }
						});
					}
				});
			}
		});
	}

    //===========================================================================
	// 로그인
    //===========================================================================

	public static native void ackSignIn(boolean result,String playerID,String tokenID,String kakaoID,String mCountryCode,String jCountryCode,String timeZone,String region);

	/**
	 * The Facebook SDK is configured before the activity check, so these settings take effect even
	 * when the method then returns without signing in.
	 */
	public static void reqSignIn() {
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				// The sign-in outcome arrives in a listener. The session values sent alongside it
				// are read when the inner Runnable runs, not when signIn reported.
				Session.getInstance().signIn(new Session.SignInListener() {
					@Override
					public void onSignIn(Result result) {

						if (result.isSuccess()) {
							Log.d("SignFragment", "reqSignIn success");
						}
						else {
							Log.d("SignFragment", "reqSignIn fail");
						}

						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() {
								// The same getters are called on failure too, so native code gets
								// whatever the session holds and should check the boolean before
								// relying on the IDs, token, country codes, time zone and region.
								ackSignIn(result.isSuccess(),getPlayerID(),getGameToken(),getKakaoID(),getCountryCode(),getJoinedCountryCode(),getTimeZone(),getRegion());
							}
						});
					}
				});
			}
		});
	}

	//===========================================================================
	// 채널 SNS 연동 리스너 생성
	//===========================================================================

	public static native void ackChannelAutoSignIn(final int result, final String channelName);
	/**
	 * Installs a channel sign-in listener on the session. On success the player ID and the token
	 * are pushed to native code as two separate hand-offs. In every case ackChannelAutoSignIn then
	 * receives the result code and the channel's ID.
	 */
	private static void setCallbackChannelAutoSignIn() {

		final Session session = Session.getInstance();
		session.setChannelSignInListener(new Session.ChannelSignInListener() {
			@Override
			public void onChannelSignIn(Result result, String channel) {
				if (result.isSuccess()) {
					Log.d("SignFragment", "setCallbackChannelAutoSignIn success");
					mainActivity.threadsafe_J2C(new Runnable()
					{
						@Override
						public void run()
						{
							setPlayerID(session.getPlayerID());
						}
					});

					mainActivity.threadsafe_J2C(new Runnable() {
						@Override
						public void run() {
							setGameToken(session.getGameToken());
						}
					});

				}
				else {
					Log.d("SignFragment", "setCallbackChannelAutoSignIn fail");
				}
				// The channel name from the callback is looked up with getChannelID before
				// sending. The native parameter is named channelName, but the value it receives is
				// this looked-up ID.
				final String channelID = session.getChannelID(channel);
				Log.d("SignFragment", "setCallbackChannelAutoSignIn ChannelName : " + channelID);

				mainActivity.threadsafe_J2C(new Runnable() {
					@Override
					public void run() {
						// The numeric code from result.getCode() is sent instead of a boolean, so
						// native code receives the SDK's code and interprets it itself.
						ackChannelAutoSignIn(result.getCode(), channelID);
					}
				});
			}
		});
	}

	//===========================================================================
	// 위치정보 약관 UIView 표시 요청
	//===========================================================================

	public static native void ackLBTermsOfService(boolean result);

	/**
	 * Same pattern as reqBaseTermsOfService, but for the location-information terms view and
	 * acknowledged through ackLBTermsOfService.
	 */
	public static void reqLBTermsOfService() {
		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				// 위치정보 약관 UIView 표시
				UIView.show(TermsOfService.LOCATION_INFO, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "reqLBTermsOfService onRewarded");
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "reqLBTermsOfService onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "reqLBTermsOfService onFailed");

						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { ackLBTermsOfService(false); }
						});
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "reqLBTermsOfService onClosed");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { ackLBTermsOfService(true); }
						});
					}
				});
			}
		});
	}


	//===========================================================================
	// Push 정보 요청
	//===========================================================================

	public static native void ackGetPushNotification(boolean result, boolean market, boolean marketAd, boolean gameAd);

	/**
	 * Reads the three push-permission settings and turns each into a boolean that is true only for
	 * ON. Any other value, including null, becomes false.
	 */
	public static void reqGetPushNotification() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				Push.getAllowPushNotification(new Push.GetAllowPushNotificationListener() {
					@Override
					public void onGet(Result result, Push.AllowPushNotification market, Push.AllowPushNotification marketAd, Push.AllowPushNotification gameAd) {
						// For example, market ON, marketAd OFF and gameAd ON become true, false,
						// true, sent together with result.isSuccess().
						final boolean _marketAllow = (market == Push.AllowPushNotification.ON);
						final boolean _marketAdAllow = (marketAd == Push.AllowPushNotification.ON);
						final boolean _gameAdAllow = (gameAd == Push.AllowPushNotification.ON);
						// The three flags are sent even when the read failed, so the success flag
						// decides whether they mean anything.
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() {
								ackGetPushNotification(result.isSuccess(), _marketAllow, _marketAdAllow, _gameAdAllow);
							}
						});
					}
				});
			}
		});
	}
	//===========================================================================
	// Push 정보 전송
	//===========================================================================

	public static native void ackSetPushNotification(boolean result);
	/**
	 * Converts each boolean to ON or OFF and writes all three settings in one call. On success it
	 * shows toastMesg as a short toast unless the message is empty. ackSetPushNotification is sent
	 * on success and on failure alike.
	 */
	public static void reqSetPushNotification(final boolean marketAllow, final boolean marketAdAllow, final boolean gameAdAllow, final String toastMesg) {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				Push.setAllowPushNotification(marketAllow ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
						marketAdAllow ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
						gameAdAllow ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
						new Push.SetAllowPushNotificationListener() {
							@Override
							public void onSet(Result result) {
								if (result.isSuccess()) {
									// An empty message suppresses the toast so callers can save
									// without feedback; toastMesg must not be null, because
									// isEmpty is called on it.
									if (toastMesg.isEmpty() != true)
										Toast.makeText(mainActivity.getApplication(), toastMesg, Toast.LENGTH_SHORT).show();

								}
								mainActivity.threadsafe_J2C(new Runnable() {
									@Override
									public void run() {
										ackSetPushNotification(result.isSuccess());
									}
								});
							}
						});

			}
		});
	}


	//===========================================================================
	// 로컬 푸시 생성
	//===========================================================================

	public static native void saveLocalPushSend(int id, int identifier);
	/**
	 * Schedules a local notification with a fixed sound file name and an empty extras map, then
	 * reports through saveLocalPushSend.
	 */
	public static void setLocalPushSend(final int id, final String message, final int timestamp) {
		mainActivity.threadsafe_C2J(new Runnable() {
									// The identifier lives in a field of the outer Runnable so the
									// value returned by setLocalNotification stays readable from
									// the inner Runnable that reports it.
									int identifier;

			@Override
			public void run() {

				identifier = Push.setLocalNotification(id, message, timestamp, "sheep.mp3", new HashMap<>());
				Log.d("SignFragment", "setLocalPushSend");

				mainActivity.threadsafe_J2C(new Runnable() {
					@Override
					public void run() {
						// What goes back is the timestamp and the identifier from
						// setLocalNotification; keeping that identifier is what later gives
						// setLocalPushCancel something to cancel by.
						saveLocalPushSend(timestamp, identifier);
					}
				});
			}
		});
	}

	/**
	 * Passes identifier straight to cancelLocalNotification, the same kind of value
	 * setLocalNotification returned in setLocalPushSend. Nothing is reported back to native code.
	 */
	public static void setLocalPushCancel(final int identifier) {
		mainActivity.threadsafe_C2J(new Runnable() {

			@Override
			public void run() {
				Log.d("SignFragment", "setLocalPushCancel");
				Push.cancelLocalNotification(identifier);
			}
		});
	}

	//===========================================================================
	// 공통 로그 정보 요청
	//===========================================================================

	public static native void ackCommonLog(String commonlog);

	/**
	 * Fetches the SDK's common log elements as one string and passes it unchanged to ackCommonLog.
	 */
	public static void reqCommonLog() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				CommonLog.getElements(new CommonLog.ElementListener() {
					@Override
					public void onGetElements(String commonlog) {
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() {
								ackCommonLog(commonlog);
							}
						});
					}
				});
			}
		});
	}
	//===========================================================================
	// Log 전송
	//===========================================================================

	public static void sendLog(final int category, final int type, final String paramsJson, final String jsonData) {
		// Parses jsonData into a map of extras and sends it with category, type and paramsJson.
		// paramsJson is forwarded as a raw string without being parsed here.
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> extras = new HashMap<>();
				try {
					// If jsonData is not valid JSON the stack trace is printed and no log is sent,
					// because sendGameLog sits inside the same try block.
					JSONObject obj = new JSONObject(jsonData);
					Iterator<String> iterator = obj.keys();
					while(iterator.hasNext()) {
						String key = iterator.next();
						// Each top-level key is copied with the value JSONObject holds, so nested
						// objects stay JSONObject or JSONArray rather than maps. For
						// {"a":1,"b":"x"} the extras become a=1 and b="x".
						extras.put(key, obj.get(key));
					}
					com.zalvovan.Log.sendGameLog(category, type, paramsJson, extras);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	//===========================================================================
	// ServiceCenter
	//===========================================================================
	public static native void reqVerifyRM();

	/**
	 * Opens the customer-support home view. Only a reward event reaches native code, as a call to
	 * reqVerifyRM; open, fail and close are just logged.
	 */
	public static void showServiceCenter() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(CustomerSupport.HOME, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showServiceCenter onRewarded");

						mainActivity.threadsafe_J2C(new Runnable()
						{
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showServiceCenter onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showServiceCenter onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showServiceCenter onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// Notice 공지사항
	//===========================================================================

	public static void showNotice() {
		// Same listener shape as showServiceCenter: the in-game notice view calls reqVerifyRM only
		// on a reward.
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(Notice.INGAME, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showNotice onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showNotice onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showNotice onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showNotice onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 카페 공지사항 웹뷰
	//===========================================================================

	private static final String CAFE_URL = "https://community.example/game-cafe";
	/**
	 * Shows the fixed community page in the SDK web view. As with the other fixed pages,
	 * reqVerifyRM on reward is the only signal native code receives.
	 */
	public static void showCafe() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				CommonWebView.show(CAFE_URL, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showCafe onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showCafe onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showCafe onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showCafe onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 쿠폰 입력
	//===========================================================================

	public static void showCoupon() {
		// Coupon entry view; a reward event calls reqVerifyRM, and no other event reaches native
		// code.
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(Coupon.COUPON, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showCoupon onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showCoupon onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showCoupon onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showCoupon onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 이용약관 열기
	//===========================================================================

	private static final String TOS_URL = "https://help.publisher.example/terms/terms_of_service_ko?locale=ko&lcLocale=ko";

	/**
	 * Opens the fixed terms-of-service page in the web view with the same reward-only reply as the
	 * other pages.
	 */
	public static void showTermsOfService() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				CommonWebView.show(TOS_URL, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showTermsOfService onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showTermsOfService onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showTermsOfService onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showTermsOfService onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 개인정보 처리방침 열기
	//===========================================================================

	private static final String POP_URL = "https://help.publisher.example/terms/privacy_policy_ko";

	/**
	 * Privacy-policy page, with the same reward-only reply through reqVerifyRM.
	 */
	public static void showPrivacyPolicy() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				CommonWebView.show(POP_URL, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showPrivacyPolicy onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showPrivacyPolicy onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showPrivacyPolicy onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showPrivacyPolicy onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 운영정책 페이지
	//===========================================================================
	private static final String OP_POLICY_URL = "https://help.publisher.example/web/game/policy";

	/**
	 * Operation-policy page, with the same reward-only reply through reqVerifyRM.
	 */
	public static void showOperationPolicy() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				CommonWebView.show(OP_POLICY_URL, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showOperationPolicy onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showOperationPolicy onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showOperationPolicy onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showOperationPolicy onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 프로모션 메인 페이지
	//===========================================================================

	public static void showPromotionMain() {
		// The three promotion methods differ only in the Promotion constant passed to UIView.show;
		// each replies through reqVerifyRM on reward.
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(Promotion.MAIN, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showPromotionMain onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showPromotionMain onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showPromotionMain onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showPromotionMain onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 프로모션 이벤트 페이지
	//===========================================================================

	public static void showPromotionEvent() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(Promotion.EVENT, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showPromotionEvent onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showPromotionEvent onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showPromotionEvent onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showPromotionEvent onClosed");
					}
				});
			}
		});
	}


	//===========================================================================
	// 프로모션 기타 페이지
	//===========================================================================

	public static void showPromotionEtc() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(Promotion.ETC, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showPromotionEtc onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showPromotionEtc onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showPromotionEtc onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showPromotionEtc onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 프로모션 유튜브 페이지
	//===========================================================================

	public static void showPromotionYouTube() {
		// Passes a raw view type to UIView.show instead of a named constant; the listener behaves
		// like the other promotion views.
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				// 200 : 유튜브 프로모션 UIView 타입
				UIView.show(200, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showPromotionYouTube onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showPromotionYouTube onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showPromotionYouTube onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showPromotionYouTube onClosed");
					}
				});
			}
		});
	}


	//===========================================================================
	// 게임 리뷰
	//===========================================================================

	public static native void ackGameReview(boolean result);

	/**
	 * A reward sends two separate hand-offs, ackGameReview(true) and then reqVerifyRM. Failing or
	 * closing sends nothing, so this code never sends ackGameReview(false).
	 */
	public static void showGameReview() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(GameReview.GAME_REVIEW, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showGameReview onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { ackGameReview(true); }
						});
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }

						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showGameReview onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showGameReview onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showGameReview onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 확률정보
	//===========================================================================
	private static final String PROBABILTY_INFO_URL = "https://community.example/game-cafe/3";
	/**
	 * Probability-information page, opened in the web view with the reward-only reply.
	 */
	public static void showProbabilityInfo() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				CommonWebView.show(PROBABILTY_INFO_URL, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showProbabilityInfo onRewarded");

						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showProbabilityInfo onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showProbabilityInfo onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showProbabilityInfo onClosed");
					}
				});
			}
		});
	}

	//===========================================================================
	// 쿵야TV
	//===========================================================================
	public static native void ackKoongyaTVClose();

	private static final String KOONGYATV_URL = "https://video.example/channel/game-tv";

	/**
	 * Unlike the other fixed pages, closing this web view also calls ackKoongyaTVClose, so native
	 * code is told when it is dismissed, besides the usual reqVerifyRM on reward.
	 */
	public static void showKoongyaTV() {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				CommonWebView.show(KOONGYATV_URL, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showKoongyaTV onRewarded");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqVerifyRM(); }
						});
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showKoongyaTV onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showKoongyaTV onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showKoongyaTV onClosed");
						mainActivity.threadsafe_J2C(new Runnable()
						{
							@Override
							public void run() {ackKoongyaTVClose();}
						});
					}
				});
			}
		});
	}

	//===========================================================================
	// 웹뷰 표시
	//===========================================================================
	public static native void reqShowWebView(int type);
	/**
	 * Opens any URL the caller gives. type is not used for display; when the view closes it is
	 * passed back unchanged through reqShowWebView, so the native side gets back the type it sent.
	 */
	public static void showWebView(final String webURL, final int type) {
		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				// Rewards here are only logged, so unlike the fixed pages this view never triggers
				// reqVerifyRM.
				CommonWebView.show(webURL, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "showWebView onRewarded");

					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "showWebView onOpened");
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "showWebView onFailed");
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "showWebView onClosed");
						mainActivity.threadsafe_J2C(new Runnable() {
							@Override
							public void run() { reqShowWebView(type); }
						});
					}
				});
			}
		});
	}


	//===========================================================================
	// 게임 서버 로그인을 위한 플레이어 ID
	//===========================================================================

	public static String getPlayerID() {
		// Read from the session on every call; this class caches none of the session values.
		return Session.getInstance().getPlayerID();
	}

	/**
	 * Implemented in native code; the channel sign-in listener calls it so the native side
	 * receives the player ID after a successful channel sign-in.
	 */
	public static native void setPlayerID(String playerID);
	//===========================================================================
	// 게임 서버 로그인을 위한 게임 토큰
	//===========================================================================

	public static String getGameToken() {
		return Session.getInstance().getGameToken();
	}

	public static native void setGameToken(String gameToken);

	//===========================================================================
	// 카카오 연동 ID 확인
	//===========================================================================
	public static String getKakaoID() {
		// Returns whatever getChannelID gives for the fixed channel key shown; ackSignIn passes it
		// on as it is.
		return Session.getInstance().getChannelID("kakaoGame");
	}

	//===========================================================================
	// 국가 코드 확인
	//===========================================================================
	public static String getCountryCode() {
		return Session.getInstance().getCountryCode();
	}
	//===========================================================================
	// 가입 국가 코드 확인
	//===========================================================================
	public static String getJoinedCountryCode() {
		return Session.getInstance().getJoinedCountryCode();
	}

	//===========================================================================
	// 현재 device TimeZone 확인
	//===========================================================================
	public static String getTimeZone() {
		// Taken from Util rather than the session, unlike the neighbouring getters.
		return Util.getTimeZone();
	}

	//===========================================================================
	// 지역 정보
	//===========================================================================

	public static String getRegion() {
		return Session.getInstance().getRegion();
	}

	//===========================================================================
	// 월드정보 메서드
	//===========================================================================
	public static void setWorld(final String world) {
		// With no session it logs and returns without writing; the world string itself is not
		// checked.
		Session session = Session.getInstance();
		if ( session == null ){
			com.zalvovan.Log.i(TAG, "session is null");
			return;
		}
		session.setWorld( world );
	}

	/**
	 * Returns an empty string when there is no session, which callers see the same as an empty
	 * stored world.
	 */
	public static String getWorld() {
		Session session = Session.getInstance();
		if ( session == null ){
			return "";
		}
		return session.getWorld();
	}

	/**
	 * An instance method, unlike its neighbours, so it needs the object returned by getInstance.
	 */
	void removeWorld() {
		Session session = Session.getInstance();
		if ( session == null ){
			com.zalvovan.Log.i(TAG, "session is null");
			return;
		}
		session.removeWorld();
	}
	//===========================================================================
	// 연령제한 구매항목
	//===========================================================================
	public static native void onBuyLimitCallBack(int step, int param);

	/**
	 * Starts the purchase-limit check by running terms action 1 with an empty parameter map; the
	 * listener's case 1 reads the buyLimitLevel result.
	 */
	public static void callBuyLimitLevel(){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		TermsOfService.execute(1,paramMap);

	}
	// TermsOfServiceListener
	private static void setTermsOfServiceListener(){
		// Callback type 1 routes the purchase-limit level and type 2 forwards the COPPA status;
		// any other type is ignored.
		TermsOfService.setTermsOfServiceListener(new TermsOfService.TermsOfServiceListener() {
			@Override
			public void onReceived(int callbackType, Map<String, Object> result) {
				switch (callbackType) {
					case 1:
						// The map value must be an Integer: a missing key or another type makes
						// this unboxing cast throw before anything is sent.
						int buyLimitLevel = (int) result.get("buyLimitLevel");	// 구매항목 정보

						// A negative level opens the purchase-limit terms view; zero or above goes
						// straight back as step 0. For -1 the view is shown and native code later
						// gets (1, -1) on open or failure and (0, -1) on close. For 2 it gets (0,
						// 2) at once.
						if(buyLimitLevel < 0){
							// Called directly; the method does its own hand-off through
							// threadsafe_C2J.
							reqBuyLimiteTermsOfService(buyLimitLevel);
						}else {
							mainActivity.threadsafe_J2C(new Runnable()
							{
								@Override
								public void run() { onBuyLimitCallBack(0, buyLimitLevel); }
							});
						}

						break;
					case 2:
						// The same Integer precondition as buyLimitLevel applies to coppaStatus,
						// and the value is forwarded unchanged.
						int coppaStatus = (int) result.get("coppaStatus");
						mainActivity.threadsafe_J2C(new Runnable()
						{

							@Override
							public void run() { askCoppaTermsOfService(coppaStatus); }
						});
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Clears the listener installed by setTermsOfServiceListener; it is a private instance method.
	 */
	private void removeTermsOfServiceListener() {
		TermsOfService.removeTermsOfServiceListener();
	}

	/**
	 * Shows the purchase-limit terms view. Step 1 is sent when the view opens or fails and step 0
	 * when it closes, each time with the level that triggered it, so an open followed by a close
	 * produces two callbacks.
	 */
	public static void reqBuyLimiteTermsOfService(final int buyLimitLevel) {

		mainActivity.threadsafe_C2J(new Runnable() {

			@Override
			public void run() {

				UIView.show(TermsOfService.BUY_LIMIT, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						Log.d("SignFragment", "reqBuyLimiteTermsOfService onRewarded");
					}

					@Override
					public void onOpened() {
						Log.d("SignFragment", "reqBuyLimiteTermsOfService onOpened");

						mainActivity.threadsafe_J2C(new Runnable()
						{
							@Override
							public void run() { onBuyLimitCallBack(1, buyLimitLevel); }
						});
					}

					@Override
					public void onFailed() {
						Log.d("SignFragment", "reqBuyLimiteTermsOfService onFailed");

						mainActivity.threadsafe_J2C(new Runnable()
						{
							@Override
							public void run() { onBuyLimitCallBack(1, buyLimitLevel); }

						});
					}

					@Override
					public void onClosed() {
						Log.d("SignFragment", "reqBuyLimiteTermsOfService onClosed");

						mainActivity.threadsafe_J2C(new Runnable()
						{
							@Override
							public void run() { onBuyLimitCallBack(0, buyLimitLevel); }

						});
					}
				});
			}
		});

	}

	//===========================================================================
	// COPPA 정보 확인
	//===========================================================================
	public static native void askCoppaTermsOfService(int coppaStatus);
	/**
	 * Asks for the COPPA status through terms action 2; the listener's case 2 forwards the answer
	 * to askCoppaTermsOfService.
	 */
	public static void getCoppaStatus() {
		Map<String, Object> paramMap = new HashMap<>();
		TermsOfService.execute(2,paramMap);
	}

	/**
	 * Shows the COPPA terms view. On failure askCoppaTermsOfService receives the fixed value 100
	 * directly. On close the status is requested again through getCoppaStatus, so the answer comes
	 * back later through the terms listener.
	 */
	public static void reqCoppaTermsOfService() {
		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(new Runnable() {
			@Override
			public void run() {
				UIView.show(TermsOfService.COPPA, new UIView.UIViewListener() {
					@Override
					public void onRewarded() {
						com.zalvovan.Log.i(TAG, "showUIView onRewarded");
					}

					@Override
					public void onOpened() {
						com.zalvovan.Log.i(TAG, "showUIView onOpened");
					}

					@Override
					public void onFailed() {
						com.zalvovan.Log.i(TAG, "showUIView onFailed");
						mainActivity.threadsafe_J2C(new Runnable()
						{
							@Override
							public void run() { askCoppaTermsOfService(100); }

						});
					}

					@Override
					public void onClosed() {
						com.zalvovan.Log.i(TAG, "showUIView onClosed");
						getCoppaStatus();
					}
				});
			}
		});
	}

	//===========================================================================
	// 유저 언어 변경
	//===========================================================================

	public static void setUserLanguageSelect(final String language)
	{
		mainActivity.threadsafe_C2J(new Runnable()
		{
			@Override
			public void run() {
				// compareTo matching is exact and case-sensitive, so "KO" or "ko-KR" falls to the
				// final else and sets English, while "de" sets GERMAN. language must not be null,
				// since compareTo is called on it.
				if (language.compareTo("ko") == 0) { //한국어
					Configuration.setLanguage(Configuration.Language.KOREAN);
				}
				else if (language.compareTo("ja") == 0) { //일본어
					Configuration.setLanguage(Configuration.Language.JAPANESE);
				}
				else if (language.compareTo("en") == 0) { //영어
					Configuration.setLanguage(Configuration.Language.ENGLISH);
				}
				else if (language.compareTo("th") == 0) { //태국어
					Configuration.setLanguage(Configuration.Language.THAI);
				}
				else if (language.compareTo("zh") == 0) { //중국어 간체
					Configuration.setLanguage(Configuration.Language.SIMPLIFIED_CHINESE);
				}
				else if (language.compareTo("tw") == 0) { //중국어 - 전통
					Configuration.setLanguage(Configuration.Language.TRADITIONAL_CHINESE);
				}
				else if (language.compareTo("tr") == 0) { //터키어
					Configuration.setLanguage(Configuration.Language.TURKISH);
				}
				else if (language.compareTo("ar") == 0) { //아랍어
					Configuration.setLanguage(Configuration.Language.ARABIC);
				}
				else if (language.compareTo("fr") == 0) { //프랑스어
					Configuration.setLanguage(Configuration.Language.FRENCH);
				}
				else if(language.compareTo("it") == 0){ //이탈리안
					Configuration.setLanguage(Configuration.Language.ITALIAN);
				}
				else if (language.compareTo("de") == 0) { //독일어
					Configuration.setLanguage(Configuration.Language.GERMAN);
				}
				else if (language.compareTo("es") == 0) { //스페인
					Configuration.setLanguage(Configuration.Language.SPANISH);
				}
				else if (language.compareTo("pt") == 0) { //포루투갈
					Configuration.setLanguage(Configuration.Language.PORTUGUESE);
				}
				else if (language.compareTo("id") == 0) { //인도네시아
					Configuration.setLanguage(Configuration.Language.INDONESIAN);
				}
				else if (language.compareTo("ru") == 0) { //러시아
					Configuration.setLanguage(Configuration.Language.RUSSIAN);
				}
				else if (language.compareTo("nl") == 0) { //네덜란드
					Configuration.setLanguage(Configuration.Language.DUTCH);
				}
				else {
					// 지원하지 않는 언어는 기본 영어로 세팅.
					Configuration.setLanguage(Configuration.Language.ENGLISH);
				}
			}

		});
	}

}
