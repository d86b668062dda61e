/*
 * Sends GET and form POST requests through OkHttpUtils and parses each JSON reply into an
 * HttpBaseBean subtype. It reports the outcome to an HttpCallBackListener, where code 0 means
 * success. Every sender first passes its map through getParamsMap to add common fields, and POST
 * senders prefix the path with the stored "http_url" base or a built-in default. Network errors,
 * non-zero codes and exceptions go to the crash reporter through setCrashReport or
 * setCrashReportPay. postPay, postRepeat and postThreeTimes retry failed network calls on a
 * java.util.Timer, passing a counter that starts at 0 and stops after 3.
 */
package com.fenteria.fenteria.http;

import android.content.Context;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.GooglePayBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.SPUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Holds no state of its own; what the methods share is what SPUtils stores (base URL, token, login
 * name, pending pay records) and the one waiting dialog handled by NewRichDialogUtils.
 */
public class PackOkHttpUtils {

    /**
     * Uses url exactly as given, with no stored base prefix, and labels its crash reports "init"
     * instead of the URL. isDialog controls both the waiting dialog and the toasts.
     */
    public static <T extends HttpBaseBean> void getHttp(final Class<T> clas, String url, final boolean isDialog, final Map<String, String> params, final HttpCallBackListener listener) {
        if (isDialog) {
            NewRichDialogUtils.setNewDialog();
        }
        MLog.e("--urlEnd--"+url);
        // getParamsMap writes into params itself and returns that same map, so the crash reports
        // below also see the common fields.
        Map<String, String> paramsMap = getParamsMap(params);
        // The Connection: close header asks the server not to keep the connection open for reuse
        // after this response.
        GetBuilder build = OkHttpUtils.get().url(url).addHeader("Connection", "close");
        build.params(paramsMap).build().execute(new StringCallback() {
            // On a transport failure the listener is told before the dialog is dismissed. The
            // no-network toast shows only when isDialog is true. If e.getMessage() is null,
            // setCrashReport posts nothing, because it requires a non-empty response argument.
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError("");
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onError--"+e.getMessage());
                setCrashReport("init", "--onError--", params, e.getMessage());
                if (isDialog) {
                    MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onResponse--"+response);
                try {
                    // A parse error, getCode on the result, or any exception thrown by
                    // listener.onSuccess (its declared JSONException included) lands in the catch
                    // below. So an onSuccess that throws is followed by onError.
                    T httpBaseBean = JsonUtils.fromJson(response, clas);
                    if (httpBaseBean.getCode() == 0) {
                        listener.onSuccess(httpBaseBean, response);
                    }else {
                        if (isDialog) {
                            //后台一些状态码不要提示
                            if (httpBaseBean.getCode() != 100004) {
                                // For a non-zero code other than 100004, the server's msg is
                                // shown, or an empty string is passed to MyToast when msg is
                                // empty.
                                MyToast.showMessage(httpBaseBean!=null&&!MStringUtils.isNullOrEmpty(httpBaseBean.getMsg())?httpBaseBean.getMsg():"");
                            }
                        }
                        // Every non-zero code is reported with the raw body before onError. For
                        // example, code 100004 with isDialog true shows no toast but is still
                        // reported and still ends in onError.
                        setCrashReport("init", "--onResponse--", params, response);
                        listener.onError("");
                    }
                } catch (Exception e) {
                    setCrashReport("init", "--onError--", params, e.getMessage());
                    listener.onError("");
                    MLog.e("--Exception--"+e.getMessage());
                }
            }
        });
    }


    /**
     * Same flow as getHttp, except url is a path appended to the base and the crash label is that
     * path.
     */
    public static <T extends HttpBaseBean> void postHttp(final Context context, final Class<T> clas, final String url, final boolean isDialog, final Map<String, String> params, final HttpCallBackListener listener) {
        if (isDialog) {
            NewRichDialogUtils.setNewDialog();
        }
        Map<String, String> paramsMap = getParamsMap(params);
        String urlEnd;
        // No separator is inserted: a stored base ending in "/" plus url "user/info" gives the
        // base followed directly by "user/info". When nothing is stored, the built-in default host
        // is used the same way.
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = "https://game-api.example/"+url;
        }else {
            urlEnd = SPUtils.getString("http_url")+url;
        }
        MLog.e("--urlEnd--"+urlEnd);
        // Unlike getHttp, the parameters travel as form fields in the POST body.
        PostFormBuilder build = OkHttpUtils.post().url(urlEnd);
       build.params(paramsMap).addHeader("Connection", "close").build().execute(new StringCallback() {
           @Override
           public void onError(Call call, Exception e, int id) {
               listener.onError("");
               NewRichDialogUtils.dismissNewDialog();
               MLog.e("--onError--"+e.getMessage());
               setCrashReport(url, "--onError--", params, e.getMessage());
               if (isDialog) {
                   MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
               }
           }
           @Override
           public void onResponse(String response, int id) {
               NewRichDialogUtils.dismissNewDialog();
               MLog.e("--onResponse--"+response);
               try {
                   T httpBaseBean = JsonUtils.fromJson(response, clas);
                   if (httpBaseBean.getCode() == 0) {
                       listener.onSuccess(httpBaseBean, response);
                   }else {
                       if (isDialog) {
                           if (httpBaseBean.getCode() != 100004) {
                               MyToast.showMessage(httpBaseBean!=null&&!MStringUtils.isNullOrEmpty(httpBaseBean.getMsg())?httpBaseBean.getMsg():"");
                           }
                       }
                       setCrashReport(url, "--onResponse--", params, response);
                       listener.onError("");
                   }
               } catch (Exception e) {
                   setCrashReport(url, "--onError--", params, e.getMessage());
                   listener.onError("");
                   MLog.e("--Exception--"+e.getMessage());
               }
           }
       });
    }


    /**
     * Adds version, current token, device type, language, app id, empty phone fields and platform
     * code. put overwrites existing keys, so the retry methods can pass the same map again without
     * duplicates, and the token takes its current stored value each time. A null map fails at the
     * first put and null is returned. An unmodifiable map also fails there and comes back
     * unchanged, because the catch swallows the exception.
     */
    public static Map<String, String> getParamsMap(Map<String, String> params) {
        try {
            params.put("versionNo", "1.0.7");
            params.put("token", SPUtils.getToken());
            params.put("deviceType", "0");
            params.put("lang", "zh_TW");
            params.put("appId", "YOUR_APP_ID");
            params.put("phoneModel", "");
            params.put("mobileSysVersion", "");
            params.put("platformCode", "02");
            //日志里不输出token
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("token");
            MLog.e("--onMap--"+logParams.toString());
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Shows no dialog itself, and on code 0 leaves the shared dialog open. It is dismissed here
     * only on a network error, a non-zero code or an exception.
     */
    public static <T extends HttpBaseBean> void postHttpGP(final Class<T> clas, final String url, final boolean isDialog, final Map<String, String> params, final HttpCallBackListener listener) {
        Map<String, String> paramsMap = getParamsMap(params);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = "https://game-api.example/"+url;
        }else {
            urlEnd = SPUtils.getString("http_url")+url;
        }
        MLog.e("--urlEnd--"+urlEnd);
        PostFormBuilder build = OkHttpUtils.post().url(urlEnd);
        build.params(paramsMap).addHeader("Connection", "close").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError("");
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onError--"+e.getMessage());
                setCrashReport(url, "--onError--",params,e.getMessage());
                if (isDialog) {
                    MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
                }
            }
            @Override
            public void onResponse(String response, int id) {
                MLog.e("--onResponse--"+response);
                try {
                    T httpBaseBean = JsonUtils.fromJson(response, clas);
                    if (httpBaseBean.getCode()==0) {
                        listener.onSuccess(httpBaseBean,response);
                    }else {
                        NewRichDialogUtils.dismissNewDialog();
                        if (isDialog) {
                            //后台一些状态码不要提示
                            if (httpBaseBean.getCode() != 100004) {
                                MyToast.showMessage(httpBaseBean!=null&&!MStringUtils.isNullOrEmpty(httpBaseBean.getMsg())?httpBaseBean.getMsg():"");
                            }
                        }
                        setCrashReport(url, "--onResponse--",params,response);
                        listener.onError("");
                    }
                } catch (Exception e) {
                    NewRichDialogUtils.dismissNewDialog();
                    setCrashReport(url, "--onError--", params, e.getMessage());
                    listener.onError("");
                    MLog.e("--Exception--"+e.getMessage());
                }
            }
        });
    }

    /**
     * 下了google订单之后的请求，失败时先存下参数，再每隔15秒重试，最多重试三次
     */
    public static <T extends HttpBaseBean> void postPay(final int type,final Map<String, String> params, final HttpCallBackListener listener) {
        // The Google order number is read before the map is filled and keys both the stored retry
        // record and its removal. type counts attempts: 0 is the caller's call, and 1 to 3 are
        // retries.
        final String orderNoGoogle = params.get("orderNoGoogle");
        MLog.e("--orderNoGoogle--"+orderNoGoogle);
        // paramsHttp is the same object as params, so retries and setCrashReportPay see the filled
        // map.
        Map<String, String> paramsHttp = getParamsMap(params);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = "https://game-api.example/"+ApiConfig.DO_GOOGLE_PAY;
        }else {
            urlEnd = SPUtils.getString("http_url")+ApiConfig.DO_GOOGLE_PAY;
        }
        MLog.e("--urlEnd--"+urlEnd);
        PostFormBuilder build = OkHttpUtils.post().url(urlEnd);
       build.params(paramsHttp).addHeader("Connection", "close").build().execute(new StringCallback() {
           // On each failed attempt, including retries, the filled parameters are saved as JSON
           // under orderNoGoogle through SPUtils.addPayMap before the next attempt is scheduled.
           @Override
           public void onError(Call call, Exception e, int id) {
               NewRichDialogUtils.dismissNewDialog();
               MLog.e("--onError--"+e.getMessage());
               setCrashReportPay("--onPay--",params,e.getMessage());
               if (paramsHttp!=null) {
                   SPUtils.addPayMap(new PaySpPutBean(orderNoGoogle, JsonUtils.toJson(paramsHttp)));
               }
               // Trace: type 0 fails, and after 15000 ms a toast shows, the listener gets onError
               // and postPay(1) runs. Type 1 fails and postPay(2) runs, then type 2 fails and
               // postPay(3) runs. A failure at type 3 schedules a task that matches no branch,
               // ending at four attempts. The task runs on the Timer's own background thread.
               TimerTask timerTask = new TimerTask() {
                   @Override
                   public void run() {
                       if (type==0) {
                           MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
                           listener.onError("");
                           postPay(1, params, listener);
                       } else if (type==1) {
                           postPay(2, params, listener);
                       } else if (type==2) {
                           postPay(3, params, listener);
                       }
                   }
               };
               // Each failure creates a new Timer for its single delayed task.
               new Timer().schedule(timerTask, 15000);
           }

           // Any response removes the saved record for this order before parsing, whatever its
           // code and even if the body cannot be parsed.
           @Override
           public void onResponse(String response, int id) {
               NewRichDialogUtils.dismissNewDialog();
               MLog.e("--onResponse--"+response);
               try {
                   SPUtils.removePayMap(orderNoGoogle);
                   GooglePayBean httpBaseBean = JsonUtils.fromJson(response, GooglePayBean.class);
                   // Only the first attempt reports to the listener and sends events. A retry that
                   // gets a response only clears the stored record, so the listener, already told
                   // onError, never learns of a later success.
                   if (type ==0) {
                       if (httpBaseBean.getCode()==0) {
                           listener.onSuccess(httpBaseBean,response);
                           //af 埋点属性
                           if (httpBaseBean.getResult()==1) {
                               // af_revenue holds getAmount() turned into a string with
                               // String.valueOf. af_receipt_id comes from the caller's "orderNo"
                               // entry, not from the response.
                               Map<String, Object> eventValues = new HashMap<>();
                               eventValues.put("af_revenue", String.valueOf(httpBaseBean.getAmount()));
                               // 获取币种
                               eventValues.put("af_currency", httpBaseBean.getCurrency());
                               // 获取商品数量（默认传1）
                               eventValues.put("af_quantity", 1);
                               // 获取商品ID
                               eventValues.put("af_content_id", httpBaseBean.getProductId());
                               //获取自己联系生成的订单号
                               eventValues.put("af_receipt_id", params.get("orderNo"));
                               //存储用户名
                               eventValues.put("rich_name", SPUtils.getLoginName());
                               // These events run after onSuccess, so an exception here reaches
                               // the catch, which then calls onError for type 0 as well.
                               FenteRiaSDKPlatform.getInstance().setAfEvent("af_purchase",eventValues);
                           }
                           // The month-card flag and the dot flag are checked separately. Each
                           // sends its named event only when that name is non-empty, and both can
                           // fire for one response.
                           if (httpBaseBean.getIsMonthCard()==1) {
                               MLog.e("getIsMonthCard");
                               if (!MStringUtils.isNullOrEmpty(httpBaseBean.getMonthSuffix())) {
                                   MLog.e(httpBaseBean.getMonthSuffix());
                                   FenteRiaSDKPlatform.getInstance().setEvent(httpBaseBean.getMonthSuffix());
                               }
                           }
                           if (httpBaseBean.getIsDot() == 1) {
                               if (!MStringUtils.isNullOrEmpty(httpBaseBean.getDotName())) {
                                   MLog.e(httpBaseBean.getDotName());
                                   FenteRiaSDKPlatform.getInstance().setEvent(httpBaseBean.getDotName());
                               }
                           }
                       }else {
                           // A non-zero code on the first attempt shows the server's msg unless
                           // the code is 100004, then calls onError and files a pay crash report
                           // with the raw body.
                           if (type == 0 && httpBaseBean.getCode() != 100004) {
                               MyToast.showMessage(httpBaseBean!=null&&!MStringUtils.isNullOrEmpty(httpBaseBean.getMsg())?httpBaseBean.getMsg():"");
                           }
                           listener.onError("");
                           setCrashReportPay("--onPay--", params, response);
                       }
                   }
               } catch (Exception e) {
                   // On retries, parse errors are only reported and logged; the listener is not
                   // called.
                   if (type ==0) {
                       listener.onError("");
                   }
                   setCrashReportPay("--onPay--", params, e.getMessage());
                   MLog.e("--Exception--"+e.getMessage());
               }
           }
       });
    }


    /**
     * 设置用户信息，失败后每隔20秒重试，最多重试三次
     */
    public static <T extends HttpBaseBean> void postRepeat(final int type,final Map<String, String> params, final HttpCallBackListener listener) {
        // Same four-attempt chain as postPay, but at 20 s intervals against the fixed user-setting
        // endpoint, with no stored record. Unlike postPay, every attempt's response reaches the
        // listener, so a retry can deliver onSuccess after the first failure already sent onError.
        // Toasts for non-zero codes show on every attempt, because no isDialog flag exists here.
        Map<String, String> paramsMap = getParamsMap(params);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = "https://game-api.example/"+ApiConfig.USER_SETTING_INFO;
        }else {
            urlEnd = SPUtils.getString("http_url")+ApiConfig.USER_SETTING_INFO;
        }
        MLog.e("--urlEnd--"+urlEnd);
        PostFormBuilder build = OkHttpUtils.post().url(urlEnd);
        build.addHeader("Connection", "close").params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onError--"+e.getMessage());
                setCrashReport(ApiConfig.USER_SETTING_INFO, "--onError--", params, e.getMessage());
                // Only the first failure (type 0) calls onError. Failures at types 1 and 2 just
                // schedule the next attempt, and a failure at type 3 schedules a task that does
                // nothing.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (type==0) {
                            listener.onError("");
                            postRepeat(1, params, listener);
                        } else if (type==1) {
                            postRepeat(2, params, listener);
                        } else if (type==2) {
                            postRepeat(3, params, listener);
                        }
                    }
                };
                // A new Timer is created per failure, and each runs its task 20000 ms later.
                new Timer().schedule(timerTask, 20000);
            }

            @Override
            public void onResponse(String response, int id) {
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onResponse--"+response);
                try {
                    HttpBaseBean httpBaseBean = JsonUtils.fromJson(response, HttpBaseBean.class);
                    if (httpBaseBean.getCode() == 0) {
                        listener.onSuccess(httpBaseBean,response);
                    }else {
                        if (httpBaseBean.getCode() != 100004) {
                            MyToast.showMessage(httpBaseBean!=null&&!MStringUtils.isNullOrEmpty(httpBaseBean.getMsg())?httpBaseBean.getMsg():"");
                        }
                        setCrashReport(ApiConfig.USER_SETTING_INFO, "--onResponse--", params, response);
                        listener.onError("");
                    }
                } catch (Exception e) {
                    setCrashReport(ApiConfig.USER_SETTING_INFO, "--onError--", params, e.getMessage());
                    listener.onError("");
                    MLog.e("--Exception--"+e.getMessage());
                }
            }
        });
    }

    /**
     * 请求失败后每隔15秒重试，最多重试三次
     */
    public static <T extends HttpBaseBean> void postThreeTimes(final Class<T> clas,final String url,final int type, final Map<String, String> params, final HttpCallBackListener listener) {
        // Generic form of the retry chain: the caller chooses the bean class and the path, the
        // interval is 15 s, and no toasts are shown. As in postRepeat, every attempt's response
        // reaches the listener, while a network failure reaches it only on the first attempt.
        Map<String, String> paramsMap = getParamsMap(params);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = "https://game-api.example/"+url;
        }else {
            urlEnd = SPUtils.getString("http_url")+url;
        }
        MLog.e("--urlEnd--"+urlEnd);
        PostFormBuilder build = OkHttpUtils.post().url(urlEnd);
        build.addHeader("Connection", "close").params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onError--"+e.getMessage());
                setCrashReport(url, "--onError--", params, e.getMessage());
                // Trace as in postPay: 0 fails, then after 15 s onError is sent and attempt 1
                // runs. Attempts 2 and 3 follow silently, and a failure at 3 ends the chain.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            listener.onError("");
                            postThreeTimes(clas,url,1, params, listener);
                        } else if (type == 1) {
                            postThreeTimes(clas,url,2, params, listener);
                        } else if (type == 2) {
                            postThreeTimes(clas,url,3, params, listener);
                        }
                    }
                };
                new Timer().schedule(timerTask, 15000);
            }

            @Override
            public void onResponse(String response, int id) {
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onResponse--"+response);
                try {
                    T httpBaseBean = JsonUtils.fromJson(response, clas);
                    if (httpBaseBean.getCode() == 0) {
                        listener.onSuccess(httpBaseBean,response);
                    }else {
                        setCrashReport(url, "--onResponse--", params, response);
                        listener.onError("");
                    }
                } catch (Exception e) {
                    setCrashReport(url, "--onError--", params, e.getMessage());
                    listener.onError("");
                    MLog.e("--Exception--"+e.getMessage());
                }
            }
        });
    }




    /**
     * onSuccess receives the parsed bean and the raw body. Every call in this class passes "" to
     * onError. The methods take the listener as a raw type, so its T is not checked against the
     * class that is parsed.
     */
    public interface HttpCallBackListener<T> {
        void onError(String response);

        /**
         * Each caller here invokes onSuccess inside a try, so a JSONException thrown from it
         * becomes a crash report plus onError; in postPay that onError happens only on the first
         * attempt.
         */
        void onSuccess(T t, String response) throws JSONException;
    }

    /**
     * Posts only when params is non-null and the label, name, params text and response are all
     * non-empty. The report copies params without the token into user data under name, and stores
     * the login name joined to the response with ":". It then posts a RuntimeException whose
     * message is name, label and response joined by ":", such as "--onResponse--:init:" followed
     * by the body.
     */
    private static void setCrashReport(String urlEnd,String name,Map<String, String> params,String response){
        try {
            if (params!=null&&!MStringUtils.isNullOrEmpty(urlEnd)&&!MStringUtils.isNullOrEmpty(name)&&!MStringUtils.isNullOrEmpty(params.toString())&&!MStringUtils.isNullOrEmpty(response)) {
                // The token stays out of the crash report, as it does out of the log.
                Map<String, String> reportParams = new HashMap<>(params);
                reportParams.remove("token");
                CrashReport.putUserData(MyApp.getMyAppContext(), name,reportParams.toString());
                CrashReport.putUserData(MyApp.getMyAppContext(), "loginName",SPUtils.getLoginName()+":"+response);
                CrashReport.postCatchedException(new RuntimeException(name+":"+urlEnd+":"+response));
            }
        }catch (Exception e){
        }
    }

    /**
     * Reports only orderNo, orderNoGoogle (an empty string when absent) and the login name, never
     * the whole map. The exception message joins name and message with no separator: "--onPay--"
     * and "timeout" give "--onPay--timeout". Exceptions from reporting are swallowed.
     */
    private static void setCrashReportPay(String name, Map<String, String> paramsHttp, String message) {
        try {
            if (!MStringUtils.isNullOrEmpty(name)&&!MStringUtils.isNullOrEmpty(message)&&paramsHttp!=null) {
                Map<String, String> map = new HashMap<>();
                map.put("orderNo",MStringUtils.isNullOrEmpty(paramsHttp.get("orderNo"))?"":paramsHttp.get("orderNo"));
                map.put("orderNoGoogle",!MStringUtils.isNullOrEmpty(paramsHttp.get("orderNoGoogle"))?paramsHttp.get("orderNoGoogle"):"");
                map.put("loginName",SPUtils.getLoginName());
                CrashReport.putUserData(MyApp.getMyAppContext(), name,map.toString());
                CrashReport.postCatchedException(new NullPointerException(name +message));
            }
        }catch (Exception e){
        }
    }
}
