/*
 * Turns server ad configuration into runtime objects. Raw JSON is cached in SharedPreferences by
 * saveConfig and read back by loadConfig under the same composite key. parseConfig splits the JSON
 * into an Extra settings object and a sorted list of Ration entries inside a MyworkConfigData.
 * createAdapter then builds one MyworkAdapter per Ration by reflection, choosing a class name from
 * the RationTypeInfo table by the native flag, the config center's ad type and a per-type mode;
 * note that it rewrites ration.type on the shared Ration. The instance method createAnimation
 * builds the banner transition and keeps it in the animation field.
 */
package com.zalroro.mywork.adp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zalroro.mywork.animation.FlipAnimation;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.controller.listener.MyworkListener;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;
import com.zalroro.mywork.model.RationTypeInfo;
import com.zalroro.mywork.model.obj.Extra;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyworkAdapterFactory {

	/**
	 * Holds the last animation returned by createAnimation; each call replaces it, and it is the
	 * only instance state, so only animations need a factory instance.
	 */
	private Animation animation;
	
    /**
     * Build an appropriate {@link MyworkAdapter} for the {@link Ration} type.
     */
    public static MyworkAdapter createAdapter(MyworkConfigInterface crii,
            Ration ration, boolean useNative) {
    	MyworkAdapter adapter = null;
    	//先把s2s类型转换为1000以下的类型
    	if(ration.type>=1000&&ration.type<1500){
    		ration.type=ration.type-1000;
    	}
    	RationTypeInfo info = MyworkUtilTool.getRationTypeInfo(ration.type);
    	
    	// The type has no table entry, so only an S2s ration can still get an adapter, either the
    	// generic S2s one or, for ad type 128 and the video interstitial's 8, the itl one.
    	if(info==null){
    		//现在还不知道它的渠道，是在s2s请求广告的网络并且请求广告的类型在1000-1499之间
    		if(ration.isS2s){
    			// Puts the 1000 offset back, so 23 returns to 1023 before the S2s adapter sees the
    			// ration.
    			ration.type=ration.type+1000;
    			if(useNative){
    				adapter = instantiateAdapter(
    						"com.zalroro.mywork.adp.adapters.MyworkS2sAdapter",crii, ration);
    				
    			}else{
    				//插屏界面只请求itl广告
    				if(crii.getMyworkConfigCenter().getAdType()==128||crii.getMyworkConfigCenter().getAdType()==8){
    					 adapter = instantiateAdapter(
    			                    "com.zalroro.mywork.adp.adapters.MyworkItlAdapter", crii, ration);
    				}else if(crii.getMyworkConfigCenter().getAdType()==32){
    					// the S2S adapter also serves the splash (its prefetched splash ad)
    					adapter = instantiateAdapter(
    							"com.zalroro.mywork.adp.adapters.MyworkS2sAdapter", crii, ration);
    				}
    			}
    			// The adapter can be null here when the class can't be built, or when useNative is
    			// false and the ad type is neither 128, 8 nor 32.
    			if(adapter!=null){
    				adapter.setS2s(true);
    			}
    		}else{
    			// A type with no table entry that is not S2s yields null, after a warning is
    			// logged.
    			adapter = createUnsupportedAdapter(ration);
    		}
    	}else{
    		// mode 0: SDK adapter only, 1: fallback adapter only,
    		// 2: SDK adapter with fallback, 3: custom event platform
        	if(useNative){
        		// Class.forName throws ClassNotFoundException when the SDK class is not on the
        		// classpath, so a missing SDK reaches the catch block below rather than the else
        		// branch; instantiateAdapter swallows its own reflection errors and returns null.
        		if(info.nativeMode==0){
        			try {
        				if(Class.forName(info.nativeClassName)!=null){
        					L.i("adidasmege SDK", "getNetworkAdapter classes != null");
        					adapter = instantiateAdapter(info.nativeClassName, crii, ration);
        				}else{
        					L.i("adidasmege SDK", "getNetworkAdapter classes == null");
        					adapter = createUnsupportedAdapter(ration);
        				}
        			} catch (Exception e) {
        				// When the SDK class can't be loaded, an S2s ration still gets the
        				// embedded S2s adapter, with the 1000 offset restored first, e.g. 23 back
        				// to 1023.
        				if (ration.isS2s){
        					//需要内嵌的s2s类型
        					ration.type = ration.type + 1000;
        					adapter = instantiateAdapter(info.nativeS2sClassName, crii, ration);
        					if(adapter!=null){
            					adapter.setS2s(true);
            				}
        				}else{
        					adapter = createUnsupportedAdapter(ration);
        				}
        			} 
        		}else if(info.nativeMode==2){
        			// Mode 2 tries the SDK class and, if loading it throws, goes to the S2s
        			// adapter, then to the fallback class only when canUseFallback allows it, and
        			// otherwise returns null.
        			try {
        				if(Class.forName(info.nativeClassName)!=null){
        					adapter = instantiateAdapter(info.nativeClassName, crii, ration);
        					
        				}else{
        					adapter = instantiateAdapter(info.nativeFallbackClassName, crii, ration);
        					
        				}
        			} catch (Exception e) {
        				// S2s takes precedence over the fallback class, so an S2s ration never
        				// reaches canUseFallback here.
        				if(ration.isS2s){
        					//需要内嵌的s2s类型
        					ration.type = ration.type + 1000;
        					adapter = instantiateAdapter(info.nativeS2sClassName, crii, ration);
        					if(adapter!=null){
            					adapter.setS2s(true);
            				}
        				}else if(canUseFallback(crii, ration)){
        					//服务器返回的渠道类型为2时，如果instantiateAdapter出错的逻辑处理
        					adapter = instantiateAdapter(info.nativeFallbackClassName, crii, ration);
        					
        				}else{
        					adapter = createUnsupportedAdapter(ration);
        				}
        			} 
        			
        		}else if(info.nativeMode==1){
        			// Mode 1 never tries the SDK class: S2s rations get the S2s class with the
        			// type offset restored, all others the fallback class.
        			if(ration.isS2s){
        				//需要内嵌的s2s类型
        				ration.type = ration.type + 1000;
    					adapter = instantiateAdapter(info.nativeS2sClassName, crii, ration);
    					if(adapter!=null){
        					adapter.setS2s(true);
        				}
    				}else{
    					adapter = instantiateAdapter(info.nativeFallbackClassName, crii, ration);
    				}
        			
        		}else if (info.nativeMode == 3){
    	    		// Mode 3 requires crii to be a MyworkLayout; this cast sits outside any try,
    	    		// so another implementation throws ClassCastException out of createAdapter.
    	    		MyworkListener listener = ((MyworkLayout) crii).getListener();
    	        	if(listener==null){
    	        		adapter = createUnsupportedAdapter(ration);
    	        	}else{
    	        		MyworkCustomEventPlatformEnum adType = null;
    	        		// Only the three custom event platform type constants map to an enum
    	        		// value; any other type leaves adType null and yields no adapter.
    	        		switch (ration.type) {
    					case MyworkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
    						adType = MyworkCustomEventPlatformEnum.MyworkCustomEventPlatform_1;
    						break;
    					case MyworkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
    						adType = MyworkCustomEventPlatformEnum.MyworkCustomEventPlatform_2;
    						break;
    					case MyworkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
    						adType = MyworkCustomEventPlatformEnum.MyworkCustomEventPlatform_3;
    						break;
    					default:
    						break;
    					}
    	        		if(adType==null){
    	        			adapter = createUnsupportedAdapter(ration);
    	        		}else{
    	        			// If the listener returns a null class, getName throws
    	        			// NullPointerException, which the catch below turns into a null
    	        			// adapter.
    	        			Class<?> customAdapterClass = listener
            						.getCustomEvemtPlatformAdapterClass(adType);
    		        		try {
    		        			adapter = instantiateAdapter(customAdapterClass.getName(), crii, ration);
    		        		} catch (Exception e) {
    		        			L.w("adidasmege SDK",
    		        					"CustomEvemtPlatformClass newInstance,error= "
    		        							+ e.getMessage());
    							adapter = createUnsupportedAdapter(ration);
    						}
    	        		}
    	        	}
                }else{
                	// A nativeMode outside 0 to 3 gets no adapter.
                	adapter = createUnsupportedAdapter(ration);
                }
        	}else{
        		 // Ad type 32 reads the wall fields of the table entry and has no S2s path, unlike
        		 // the native and 128 branches.
        		 if(crii.getMyworkConfigCenter().getAdType() == 32){
        			 if (info.wallMode == 0) {
        				 try {
	            			if(Class.forName(info.wallClassName)!=null){
	            				L.i("adidasmege SDK", "getNetworkAdapter classes != null");
	        					adapter = instantiateAdapter(info.wallClassName, crii, ration);
	            			}else{
	            				L.i("adidasmege SDK", "getNetworkAdapter classes == null");
	            				adapter = createUnsupportedAdapter(ration);
	            			}
	            		} catch (Exception e) {
	            			// Any failure while checking the wall class in mode 0 gives a null
	            			// adapter; no fallback is tried.
	            			adapter = createUnsupportedAdapter(ration);
	            		}
	      		  }else if(info.wallMode==2) {
	      			try {
	      				if(Class.forName(info.wallClassName)!=null){
	      					adapter = instantiateAdapter(info.wallClassName, crii, ration);
	      				}else{
	      					adapter = instantiateAdapter(info.wallFallbackClassName, crii, ration);
	      				}
	      			} catch (Exception e) {
						// In wall mode 2, a failed class load falls back only when canUseFallback
						// allows it for this ration type and ad type.
						if (canUseFallback(crii, ration)) {
							//服务器返回的渠道类型为2时，如果instantiateAdapter出错的逻辑处理
							adapter = instantiateAdapter(info.wallFallbackClassName, crii, ration);
							
						}else{
							adapter = createUnsupportedAdapter(ration);
						}
	      			} 
	      		  }else if(info.wallMode== 1){
	      			adapter = instantiateAdapter(info.wallFallbackClassName, crii, ration);
	      		  }else{
	      			 adapter = createUnsupportedAdapter(ration);
	        		}
        		 }else if(crii.getMyworkConfigCenter().getAdType() == 8){
        			 // Ad type 8 reads the server fields; in every server mode, serverLoadSupport
        			 // 0 switches off load support on whichever adapter was built.
        			 if(info.serverMode==0){
        				 try {
        					if(Class.forName(info.serverClassName)!=null){
        						L.i("adidasmege SDK", "getNetworkAdapter classes != null");
        						adapter = instantiateAdapter(info.serverClassName, crii, ration);
        						if(adapter!=null&&info.serverLoadSupport==0){
        							adapter.setSupportLoad(false);//渠道不支持load
        						}
        					}else{
        						L.i("adidasmege SDK", "getNetworkAdapter classes == null");
        						adapter = createUnsupportedAdapter(ration);
        					}
             		   } catch (Exception e) {
							// Server mode 0 has no fallback: a missing class gives a null adapter.
							adapter = createUnsupportedAdapter(ration);
             		  }
	      		  }else if(info.serverMode==2){
	      			try {
	      				if(Class.forName(info.serverClassName)!=null){
	      					adapter = instantiateAdapter(info.serverClassName, crii, ration);
	      					if(adapter!=null&&info.serverLoadSupport==0){
	        					adapter.setSupportLoad(false);//渠道不支持load
	        				}
	      				}else{
	      					adapter = instantiateAdapter(info.serverFallbackClassName, crii, ration);
	      					if(adapter!=null&&info.serverLoadSupport==0){
	        					adapter.setSupportLoad(false);//渠道不支持load
	        				}
	      				}
	      			} catch (Exception e) {
	      				if (canUseFallback(crii, ration)) {
							//服务器返回的渠道类型为2时，如果instantiateAdapter出错的逻辑处理
							adapter = instantiateAdapter(info.serverFallbackClassName, crii, ration);
							if(adapter!=null&&info.serverLoadSupport==0){
	        					adapter.setSupportLoad(false);//渠道不支持load
	        				}
						}else{
							adapter = createUnsupportedAdapter(ration);
						}
	      			} 
	      		  }else if(info.serverMode==1){
	      			// Server mode 1 goes straight to the fallback class without checking the SDK
	      			// class.
	      			adapter = instantiateAdapter(info.serverFallbackClassName, crii, ration);
	      			if(adapter!=null&&info.serverLoadSupport==0){
    					adapter.setSupportLoad(false);//渠道不支持load
    				}
	      		  }else{
	      			 adapter = createUnsupportedAdapter(ration);
	        		 }
        		 }else if(crii.getMyworkConfigCenter().getAdType() == 128){
        			 // Ad type 128 reads the plain className fields and, like the native branch,
        			 // can fall back to the embedded S2s class, which also obeys loadSupport.
        			 if(info.mode==0){
        				 try {
             				if(Class.forName(info.className)!=null){
             					L.i("adidasmege SDK", "getNetworkAdapter classes != null");
             					adapter = instantiateAdapter(info.className, crii, ration);
             					if(adapter!=null&&info.loadSupport==0){
         							adapter.setSupportLoad(false);//渠道不支持load
         						}
             				}else{
             					L.i("adidasmege SDK", "getNetworkAdapter classes == null");
             					adapter = createUnsupportedAdapter(ration);
             				}
				         } catch (Exception e) {
				        	    if (ration.isS2s){
				        			//需要内嵌的s2s类型
				        			ration.type = ration.type + 1000;
				        			// The type offset is restored before construction, so the S2s
				        			// adapter sees 1023 rather than 23.
				        			adapter = instantiateAdapter(info.s2sClassName, crii, ration);
				        			if(adapter!=null){
					        			adapter.setS2s(true);
						        		if(info.loadSupport==0){
											adapter.setSupportLoad(false);//渠道不支持load
										}
				        			}
		                        }else{
		                        	adapter = createUnsupportedAdapter(ration);
		                        }
			             } 
	      		  }else if(info.mode==2){
	      			try {
	      				if(Class.forName(info.className)!=null){
	      					adapter = instantiateAdapter(info.className, crii, ration);
	      					if(adapter!=null&&info.loadSupport==0){
     							adapter.setSupportLoad(false);//渠道不支持load
     						}
	      				}else{
	      					// This line runs only if Class.forName returned null; a missing class
	      					// throws into the catch block below instead.
	      					adapter = instantiateAdapter(info.fallbackClassName, crii, ration);
	      					if(adapter!=null&&info.loadSupport==0){
     							adapter.setSupportLoad(false);//渠道不支持load
     						}
	      				}
	      			} catch (Exception e) {
	      				if (ration.isS2s){
	      					//需要内嵌的s2s类型
	      					ration.type = ration.type + 1000;
	      					adapter = instantiateAdapter(info.s2sClassName, crii, ration);
	      					if(adapter!=null){
	      						adapter.setS2s(true);
	      						if(info.loadSupport==0){
									adapter.setSupportLoad(false);//渠道不支持load
								}
	      					}
                        }else if (canUseFallback(crii, ration)) {
							//服务器返回的渠道类型为2时，如果instantiateAdapter出错的逻辑处理
							adapter = instantiateAdapter(info.fallbackClassName, crii, ration);
							if(adapter!=null&&info.loadSupport==0){
	        					adapter.setSupportLoad(false);//渠道不支持load
	        				}
						}else{
							adapter = createUnsupportedAdapter(ration);
						}
	      			} 
	      		  }else if(info.mode==1){
	      			if(ration.isS2s){
	      				//需要内嵌的s2s类型
	      				ration.type = ration.type + 1000;
	      				adapter = instantiateAdapter(info.s2sClassName, crii, ration);
	      				if(adapter!=null){
	      					adapter.setS2s(true);
	      					if(info.loadSupport==0){
								adapter.setSupportLoad(false);//渠道不支持load
							}
	      				}
	      			}else{
	      				adapter = instantiateAdapter(info.fallbackClassName, crii, ration);
	      				if(adapter!=null&&info.loadSupport==0){
        					adapter.setSupportLoad(false);//渠道不支持load
        				}
	      			}
	      		  }else if(info.mode == 3){
	        	    	// Here crii must be a MyworkInterstitial; the cast is not guarded, so a
	        	    	// different implementation throws ClassCastException.
	        	    	MyworkInterstitialListener iisListener = ((MyworkInterstitial) crii).getListener();
	        	        if(iisListener==null){
	        	        	adapter = createUnsupportedAdapter(ration);
	        	        }else{
	        	        	MyworkCustomEventPlatformEnum adType = null;
	        	        	switch (ration.type) {
	        				case MyworkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
	        					adType = MyworkCustomEventPlatformEnum.MyworkCustomEventPlatform_1;
	        					break;
	        				case MyworkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
	        					adType = MyworkCustomEventPlatformEnum.MyworkCustomEventPlatform_2;
	        					break;
	        				case MyworkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
	        					adType = MyworkCustomEventPlatformEnum.MyworkCustomEventPlatform_3;
	        					break;
	        				default:
	        					break;
	        				}
	        	        	if(adType==null){
	        	        		adapter = createUnsupportedAdapter(ration);
	        	        	}else{
	        	        		Class<?> customAdapterClass = iisListener
	                						.getCustomEvemtPlatformAdapterClass(adType);
	        		        	try {
	        		        		// A null class from the listener raises NullPointerException
	        		        		// on getName, which is caught and gives a null adapter.
	        		        		adapter = instantiateAdapter(customAdapterClass.getName(), crii, ration);
	        		        	} catch (Exception e) {
	        		        		L.w("adidasmege SDK",
	        		        				"CustomEvemtPlatformClass newInstance,error= "
	        		        						+ e.getMessage());
	        						adapter = createUnsupportedAdapter(ration);
	        					}
	        	        	}
	        	        }
	                   }else{
	                	   adapter = createUnsupportedAdapter(ration);
	                   }
        		 }else{
        			 // Every other ad type uses the plain className fields without the S2s path or
        			 // load-support flags.
        			 if(info.mode==0){
        				 try {
	             				if(Class.forName(info.className)!=null){
	             					L.i("adidasmege SDK", "getNetworkAdapter classes != null");
	             					adapter = instantiateAdapter(info.className, crii, ration);
	             				}else{
	             					L.i("adidasmege SDK", "getNetworkAdapter classes == null");
	             					adapter = createUnsupportedAdapter(ration);
	             				}
					         } catch (Exception e) {
					        	 // Any exception while checking the class in mode 0 gives a null
					        	 // adapter.
					        	 adapter = createUnsupportedAdapter(ration);
				             } 
		      		  }else if(info.mode==2){
		      			try {
		      				if(Class.forName(info.className)!=null){
		      					adapter = instantiateAdapter(info.className, crii, ration);
		      				}else{
		      					adapter = instantiateAdapter(info.fallbackClassName, crii, ration);
		      				}
		      			} catch (Exception e) {
							if (canUseFallback(crii, ration)) {
								//服务器返回的渠道类型为2时，如果instantiateAdapter出错的逻辑处理
								adapter = instantiateAdapter(info.fallbackClassName, crii, ration);
								
							}else{
								adapter = createUnsupportedAdapter(ration);
							}
		      			} 
		      		  }else if(info.mode==1){
		      			// Mode 1 uses the fallback class with no check on the SDK class.
		      			adapter = instantiateAdapter(info.fallbackClassName, crii, ration);
		      		  }else{
		      			 adapter = createUnsupportedAdapter(ration);
		        		 }
        			 
        		 }
        	}
    	}
        
        // The result may be null on many paths (unknown type, unsupported mode, reflection
        // failure, fallback refused); callers have to check for it.
        return adapter;
    }

    /**
     * Always returns null; it exists so that every branch that is giving up logs the ration type
     * the same way.
     */
    private static MyworkAdapter createUnsupportedAdapter(Ration ration) {
        L.w("adidasmege SDK", "Unsupported ration type: " + ration.type);

        return null;
    }

    /**
     * Builds an adapter through its public (MyworkConfigInterface, Ration) constructor; any
     * adapter class must declare exactly that signature or this returns null.
     */
    private static MyworkAdapter instantiateAdapter(String className,
            MyworkConfigInterface crii, Ration ration) {
        MyworkAdapter adapter = null;

        try {
            Class<?> c = Class.forName(className);
            Constructor<?> ctor = c.getConstructor(MyworkConfigInterface.class, Ration.class);
            // An exception thrown inside the adapter constructor arrives wrapped in
            // InvocationTargetException and is swallowed as well, so a failing constructor also
            // yields null.
            adapter = (MyworkAdapter) ctor.newInstance(crii, ration);
        } catch (ClassNotFoundException | SecurityException | NoSuchMethodException
                | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // adapter stays null when the class can't be built
        }

        return adapter;
    }

    /**
     * Reads the JSON stored by saveConfig; both methods build the key the same way, e.g. fileName
     * "a", parseKey "b", countryCode "CN" gives "abCNconfig".
     */
    public static MyworkConfigData loadConfig(Context context, String fileName,
            String parseKey, String countryCode) {

        SharedPreferences sp = context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String source = sp.getString(fileName + parseKey + countryCode
                + "config", "");
        MyworkConfigData data = null;

        // An empty stored value or an empty country code gives null without parsing.
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(countryCode)) {
            data = parseConfig(source, countryCode);
        }

        return data;
    }

    /**
     * Returns a MyworkConfigData only when both the extra block and the rations array parse; any
     * other outcome returns null and is only logged.
     */
    public static MyworkConfigData parseConfig(String json, String countryCode) {

        MyworkConfigData config = null;
        Extra extra = null;
        ArrayList rations = null;
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(countryCode)) {
            try {
                L.d_developer("adidasmege SDK", "parseJson is :" + json
                        + " \n countryCode is :" + countryCode);
                JSONObject jsonObject = new JSONObject(json);
                try {
                    // Extra settings are read from the "app" object, and from "extra" only when
                    // "app" is missing or not an object; if both fail, the outer catch leaves
                    // extra null.
                    extra = parseExtra(jsonObject.getJSONObject("app"));
                } catch (Exception e) {
                    extra = parseExtra(jsonObject.getJSONObject("extra"));
                }
                try {
                    try {
                        // Rations are read from "rts" first and "rations" second; if both fail,
                        // rations stays null, so no config is produced.
                        rations = parseRations(jsonObject
                                .getJSONArray("rts"));
                    } catch (Exception e) {
                        rations = parseRations(jsonObject
                                .getJSONArray("rations"));
                    }

                } catch (JSONException e) {
                    L.e(
                            "adidasmege SDK",
                            "Unable to parse response from JSON. This may or may not be fatal.",
                            e);
                } catch (NullPointerException e) {
                    L.e(
                            "adidasmege SDK",
                            "Unable to parse response from JSON. This may or may not be fatal.",
                            e);
                }

            } catch (JSONException e) {
                L.e(
                        "adidasmege SDK",
                        "Unable to parse response from JSON. This may or may not be fatal.",
                        e);
            } catch (NullPointerException e) {
                L.e(
                        "adidasmege SDK",
                        "Unable to parse response from JSON. This may or may not be fatal.",
                        e);
            }

            // The countryCode check cannot fail here, since the enclosing if already rejected an
            // empty code; the tag lets a cached config be matched to its country.
            if (extra != null && rations != null && countryCode != null) {
                config = new MyworkConfigData();
                config.setExtra(extra);
                config.setItems(rations);
                config.setTag(countryCode);
            }
        } else {
        	L.i("adidasmege SDK", "parseConfigurationString json or countryCode is null");
        }
        return config;

    }

    /**
     * Each field is read in its own try with an alternative key and a default, so a missing or
     * mistyped field never stops the rest from loading, and the method always returns an Extra.
     */
    public static Extra parseExtra(JSONObject json) {

        Extra extra = new Extra();
        try {
            try {
                extra.insc = json.getInt("insc");
            } catch (Exception ex) {
                try {
                    // Key "c" is also read for cycleTime below, so an old config that has only "c"
                    // sets both insc and cycleTime from it.
                    extra.insc = json.getInt("c");
                } catch (Exception e) {
                    extra.insc = 30;
                }
            }
			try {
				extra.transitionResult = json.getInt("tr");
			} catch (Exception ex) {
				extra.transitionResult = 0;// 动画结果
			}
			
			try {
				extra.ib = json.getInt("ib");
			} catch (Exception e) {
				extra.ib = 1;
			}
			try {
				// The value is given in seconds and stored in milliseconds, e.g. "ach": 5 becomes
				// 5000; a missing key gives 0.
				extra.ach = json.getInt("ach") * 1000;
			} catch (Exception e) {
				L.w("adidasmege SDK", "No ach node");
				extra.ach = 0;
			}
			try {
				extra.cn = json.getInt("cn");
			} catch (Exception e) {
				extra.cn = 1;
			}
			
			try {
            	// Each entry is cast to String; a non-string entry throws, and the loop stops with
            	// the entries before it already added.
            	JSONArray array =  json.getJSONArray("jsurl");
	            for(int i=0;i<array.length();i++){
	            	extra.js_url.add((String)array.get(i)) ;
	            }
            } catch (Exception e) {
            	e.printStackTrace();
            }
			
			try {
				// Reads "c", then "cycle_time", else 30.
				extra.cycleTime = json.getInt("c");// 旋转时间
			} catch (Exception ex) {
				try {
					extra.cycleTime = json.getInt("cycle_time");// 旋转时间
				} catch (Exception e) {
					extra.cycleTime = 30;// 旋转时间
				}
			}
			try {
				extra.bai = json.getInt("bai");
			} catch (Exception e) {
				extra.bai = 1;
			}
            try {
                extra.locationOn = json.getInt("l");
            } catch (Exception ex) {
                try {
                    extra.locationOn = json
                            .getInt("location_on");// 获得位置信息
                } catch (Exception e) {
                    extra.locationOn = 1;// 获得位置信息
                }
            }
            try {
                extra.transition = json.getInt("t");
            } catch (Exception ex) {
                try {
                    extra.transition = json.getInt("transition");// 动画
                } catch (Exception e) {
                    extra.transition = 6;// 动画
                }
            }
            try {
                extra.improveClick = json.getInt("clk");
            } catch (Exception ex) {
                try {
                    extra.improveClick = json
                            .getInt("improve_click");// 提升点击率
                } catch (Exception e) {
                    extra.improveClick = 1;// 提升点击率
                }
            }
            try {
                extra.closeAdOn = json.getInt("clo");
            } catch (Exception ex) {
                try {
                    extra.closeAdOn = json.getInt("closead_on");// 不喜欢当前广告
                } catch (Exception e) {
                    extra.closeAdOn = 0;// 不喜欢当前广告
                }
            }
            try {
                extra.adFirst = json.getInt("adf");
            } catch (Exception ex) {
                extra.adFirst = 0;
            }
            try {
                extra.timestamp = json.getString("ts");
            } catch (Exception ex) {
                try {
                    extra.timestamp = json.getString("timestamp");
                } catch (Exception e) {
                    extra.timestamp = "";
                }
            }
            try {
                // An empty "ver" gives -1; a non-numeric "ver" makes Integer.valueOf throw, so the
                // "version" key is tried next, and -1 is used if that fails too.
                if (TextUtils.isEmpty(json.getString("ver")))
                    extra.version = -1;
                else
                    extra.version = Integer.valueOf(json
                            .getString("ver"));// 广告版本
            } catch (Exception ex) {
                try {
                    if (TextUtils.isEmpty(json.getString("version")))
                        extra.version = -1;
                    else
                        extra.version = Integer
                                .valueOf(json.getString("version"));
                } catch (Exception e) {
                    extra.version = -1;
                }
            }
            try {
                // Same pattern as the version: "sdk", then "sdkver", else 0.
                if (TextUtils.isEmpty(json.getString("sdk")))
                    extra.SDKversion = 0;
                else
                    extra.SDKversion = Integer
                            .valueOf(json.getString("sdk"));
            } catch (Exception ex) {
                try {
                    if (TextUtils.isEmpty(json.getString("sdkver")))
                        extra.SDKversion = 0;
                    else
                        extra.SDKversion = Integer.valueOf(json
                                .getString("sdkver"));
                } catch (Exception e) {
                    extra.SDKversion = 0;
                }
            }
            try {
                extra.packageName = json.getString("pk");// 广告所在包
            } catch (Exception ex) {
                try {
                    extra.packageName = json.getString("package");
                } catch (Exception e) {
                    extra.packageName = "";// 广告所在包
                }
            }
            try {
            	// A "bc" string is taken as-is; otherwise "background_color_rgb" must be a string
            	// holding a JSON object with red, green and blue ints, e.g. 255, 128, 0 gives
            	// "FF8000", and any failure gives "000000".
            	extra.bgColor = json.getString("bc");// 背景色
			} catch (Exception e) {
				try {
					String background_color_rgb = json.getString("background_color_rgb");
					JSONObject jo = new JSONObject(background_color_rgb);
					extra.bgColor = toHexColor(jo.getInt("red"), jo.getInt("green"), jo.getInt("blue"));
					L.i("adidasmege SDK", "background_color is :"+extra.bgColor);
				} catch (Exception ex) {
					extra.bgColor = "000000";
				}
			}
            try {
            	// Same pattern as the background colour, with white "FFFFFF" as the default.
            	extra.textColor = json.getString("tc");// 文字颜色
			} catch (Exception e) {
				try {
					String text_color_rgb = json.getString("text_color_rgb");
					JSONObject jo = new JSONObject(text_color_rgb);
					extra.textColor = toHexColor(jo.getInt("red"), jo.getInt("green"), jo.getInt("blue"));
					L.i("adidasmege SDK", "text_color is :"+extra.textColor);
				} catch (Exception ex) {
					extra.textColor = "FFFFFF";
				}
			}
            try {
                // Any value other than 0 turns cl on, and a missing key also leaves it true.
                int cl = json.getInt("cl");
                if (cl == 0) {
                    extra.cl = false;
                } else {
                    extra.cl = true;
                }
            } catch (Exception ex) {
                extra.cl = true;
            }

        } catch (Exception e) {
            L.e(
                            "adidasmege SDK",
                            "Exception in parsing config.extra JSON. This may or may not be fatal.",
                            e);
        }
        return extra;
    }
    
    /**
     * Masks to the low byte and pads to two upper-case digits, e.g. 5 gives "05", 300 gives 300 &
     * 255 = 44, which is "2C", and -1 gives "FF".
     */
    private static String toHex(int n) {
        String result = null;
        try {
            StringBuilder hexString = new StringBuilder(
                    Integer.toHexString(n & 0xFF));
            while (hexString.length() < 2) {
                hexString.insert(0, "0");
            }

            result = hexString.toString().toUpperCase();
        } catch (Exception e) {
            result = "00";
        }
        return result;
    }

    /**
     * Concatenates three two-digit bytes into a six-character RGB string with no leading '#'.
     */
    private static String toHexColor(int red, int green, int blue) {
        return toHex(red) + toHex(green) + toHex(blue);
    }

    /**
     * Builds one Ration per array element and sorts the list by Ration's natural ordering, so
     * Ration must be Comparable.
     */
    public static ArrayList parseRations(JSONArray json) {

        ArrayList rations = new ArrayList();

        try {

            // Keys with no default (id/nid, ty/type, n/nname, w/weight, p/priority, k/key) throw
            // JSONException when both spellings are missing; this ends the loop, and only the
            // rations built so far are returned.
            for (int i = 0; i < json.length(); i++) {
                JSONObject rationJson = json.getJSONObject(i);

                if (rationJson == null) {
                    continue;
                }
                Ration r = new Ration();
                 try {
					r.ate = rationJson.getInt("ate");
				} catch (Exception e) {
					// -1 marks a ration without "ate".
					r.ate = -1;
				}
                 
                try {
					r.nid = rationJson.getString("id");
				} catch (Exception e) {
                	r.nid = rationJson.getString("nid");
				}
                
                int rType = 0;
				try {
					rType = rationJson.getInt("ty");
				} catch (Exception e) {
                	rType = rationJson.getInt("type");
				}

                // The S2s flag is set from the raw type, and the type is kept unshifted;
                // createAdapter does the 1000 subtraction later.
                if(rType >= 1000 && rType < 1500){
                	r.isS2s = true;
                }
                
                r.type = rType;
                
                try {
					r.name = rationJson.getString("n");
				} catch (Exception e) {
                	 r.name = rationJson.getString("nname");
				}
                
                try {
					r.weight = rationJson.getInt("w");
				} catch (Exception e) {
					r.weight = rationJson.getInt("weight");
				}
                
                try {
					r.priority = rationJson.getInt("p");
				} catch (Exception e) {
					r.priority = rationJson.getInt("priority");
				}
                // "t", then "testmodel"; 0 means false and any other number true, and if both keys
                // are missing the outer catch sets false.
                try {
					int t = 1;
					try {
						t = rationJson.getInt("t");
					} catch (Exception e) {
						t = rationJson.getInt("testmodel");
					}
					if (t==0) {
						r.testmodel=false;
					} else {
						r.testmodel=true;
					}
				} catch (Exception e) {
					r.testmodel=false;
				}
                try {
					r.key = rationJson.getString("k");
				} catch (Exception e) {
					 r.key = rationJson.getString("key");
				}
               
                try {
                	// Seconds are converted to milliseconds, e.g. "to": 8 becomes 8000; if the key
                	// is missing, the Ration keeps its own default timeout.
                	r.timeOut = rationJson.getInt("to")*1000;
                } catch (Exception e) {
                	//用自带的算
				}
                
                rations.add(r);
            }
        } catch (JSONException e) {

            L.e("adidasmege SDK",
                    "JSONException in parsing config.rations JSON. This may or may not be fatal.", e);
        }
        // Sorting happens even after a partial parse, so a truncated list is still ordered.
        Collections.sort(rations);
        return rations;
    }

    @TargetApi(5)
    public static Map getCdmaCellInfo(CellLocation location) {
        CdmaCellLocation currCdma = null;
        try {
            Class.forName("android.telephony.cdma.CdmaCellLocation");
            currCdma = (CdmaCellLocation) location;
            int baseStationId = currCdma.getBaseStationId();
            int baseStationLatitude = currCdma
                    .getBaseStationLatitude();
            int baseStationLongitude = currCdma
                    .getBaseStationLongitude();
            int networkId = currCdma.getNetworkId();
            int systemId = currCdma.getSystemId();
            // All five values are stored as decimal strings.
            Map<String, String> map = new HashMap<>();
            map.put("baseStationId", String.valueOf(baseStationId));
            map.put("baseStationLatitude",
                    String.valueOf(baseStationLatitude));
            map.put("baseStationLongitude",
                    String.valueOf(baseStationLongitude));
            map.put("networkId", String.valueOf(networkId));
            map.put("systemId", String.valueOf(systemId));

            return map;
        } catch (Exception localException) {
            return null;
        }
    }
    /**
     * Writes the raw JSON under the same key that loadConfig reads; commit writes synchronously on
     * the calling thread.
     */
    public static void saveConfig(Context context, String fileName,
            String parseKey, String countryCode, String json) {

        SharedPreferences.Editor editor = context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(fileName + parseKey + countryCode + "config", json);
        editor.commit();

    }
    /**
     * Decides whether a failed SDK load in mode 2 may use the fallback class; types other than the
     * two handled below always allow it.
     */
    private static boolean canUseFallback(MyworkConfigInterface crii, Ration ration) {
		boolean allowed = true;
		switch (ration.type) {
		// This network's fallback is refused only for ad type 128.
		case MyworkAdapter.NETWORK_TYPE_INMOBI:
			if(crii.getMyworkConfigCenter().getAdType()==128){
				L.w("adidasmege SDK", ration.type+" api not support full screen AD");
				allowed = false;
			}
			return allowed;
		// With a non-empty ration name the fallback is always refused; with an empty name it is
		// refused only for ad type 128.
		case MyworkAdapter.NETWORK_TYPE_ADWO:
			if(TextUtils.isEmpty(ration.name)){
				if(crii.getMyworkConfigCenter().getAdType() == 128){
					L.w("adidasmege SDK", ration.type+" api not support full screen AD");
					allowed = false;
				}
			} else {
				allowed = false;
			}
			return allowed;
		}
		return allowed;
	}
    
    /**
	 * @param incoming
	 *            true: animation of the view coming in; false: animation of the view going out
	 */
	public Animation createAnimation(int viewAnimType, ViewGroup bannerLayout, Activity currentActivity, boolean incoming) {
		// The layout can still report 0 before it is measured, so sizes under 10 pixels are
		// replaced by a 320 by 50 default converted with the screen density.
		int width = bannerLayout.getWidth();
		int height = bannerLayout.getHeight();
		int defaultOffsetX = 320;
		int defaultOffsetY = 50;
		double density = MyworkScreenCalc.getDensity(currentActivity);
		if (width < 10) {
			width = MyworkScreenCalc.convertToScreenPixels(defaultOffsetX, density);
		}
		if (height < 10) {
			height = MyworkScreenCalc.convertToScreenPixels(defaultOffsetY, density);
		}
	
		// The flip types 1, 2, 9 and 10 ignore incoming and pivot on the centre, so a 640 by 100
		// banner pivots at (320, 50).
		if (viewAnimType == 1) {
			animation = new FlipAnimation(width / 2, height / 2, true, true);
			return animation;
		} else if (viewAnimType == 2) {
			animation = new FlipAnimation(width / 2, height / 2, false, true);
			return animation;
		} else if (viewAnimType == 9) {
			animation = new FlipAnimation(width / 2, height / 2, true, false);
			return animation;
		} else if (viewAnimType == 10) {
			animation = new FlipAnimation(width / 2, height / 2, false, false);
			return animation;
		} else {
			// Each outgoing translation has a matching incoming one, so both halves of a swap move
			// the same way; type 3 exits downward by the banner height and the next view enters
			// from above, e.g. from -100 to 0.
			if (!incoming) {
				switch (viewAnimType) {
				case 3:
					// Moves down by one banner height.
					animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				case 4:
					animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -height);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				case 5:
					// Slides out to the right by one banner width; type 6 mirrors it to the left.
					animation = new TranslateAnimation(0.0F, width, 0.0F, 0.0F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				case 6:
					animation = new TranslateAnimation(0.0F, -width, 0.0F, 0.0F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				case 7:
					// Fades out to 10% opacity over 800 ms.
					animation = new AlphaAnimation(1.0F, 0.1F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				default:
					// Any unknown type gets a zero-length fade, so the view switches at once
					// without visible motion.
					animation = new AlphaAnimation(1.0F, 0.1F);
					animation.setDuration(0L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				}
			} else {
				switch (viewAnimType) {
				case 3:
					// Enters from one banner height above its final place, matching the downward
					// exit of type 3.
					animation = new TranslateAnimation(0.0F, 0.0F, -height, 0.0F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());

					break;
				case 4:
					// Enters from below, matching the upward exit of type 4.
					animation = new TranslateAnimation(0.0F, 0.0F, height, 0.0F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());

					break;
				case 5:
					// Enters from the left, matching the rightward exit of type 5.
					animation = new TranslateAnimation(-width, 0.0F, 0.0F, 0.0F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());

					break;
				case 6:
					animation = new TranslateAnimation(width, 0.0F, 0.0F, 0.0F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());

					break;
				case 7:
					// Fades in from 10% to full opacity, the reverse of the type 7 fade-out.
					animation = new AlphaAnimation(0.1F, 1.0F);
					animation.setDuration(800L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());

					break;
				default:
					// Zero-length fade-in, so unknown types appear at once.
					animation = new AlphaAnimation(0.1F, 1.0F);
					animation.setDuration(0L);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());

					break;
				}
			}
			// The same object is also stored in the animation field until the next call.
			return animation;
		}
	}
}
