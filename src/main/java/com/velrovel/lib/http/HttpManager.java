/*
 * Runs HTTP requests as background tasks, reached through one shared instance that keeps every
 * task it starts in a list so tasks can be cancelled per observer. A plain task posts the request
 * body, reads the reply (unzipping it when the server reports gzip) and passes the text to the
 * response object's own parse method. It saves the raw text to cache when the parsed code is 0.
 * Requests flagged for cache skip the network and parse cached text instead. Upload tasks take the
 * same route with a multipart body and no cache step. Each finished task removes itself from the
 * list in onPostExecute.
 */
package com.velrovel.lib.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.velrovel.lib.http.request.BaseMultiDataRequest;
import com.velrovel.lib.http.request.BaseRequest;
import com.velrovel.lib.http.response.BaseResponse;
import com.velrovel.lib.http.task.HttpConnectWrapper;
import com.velrovel.lib.util.FileUtil;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.OtherUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

@SuppressLint("DefaultLocale")
public class HttpManager extends BaseManager {
    /**
     * Created eagerly when the class loads, so getInstance only hands back this object.
     */
    private static HttpManager mManager = new HttpManager();
    /**
     * Filled by addTask and addUploadFileTask. Emptied by cancel and by each task's onPostExecute.
     */
    private LinkedList<HttpTask> mHttpTasks = new LinkedList<>();

    /**
     * 是否压缩服务器回传的数据
     **/
    private static boolean isCompress = false;

    public static synchronized HttpManager getInstance() {
        return mManager;
    }

    /**
     * The flag is static, so it reaches tasks of every instance. Each task reads it only when its
     * background step builds request headers, so a task already past that point keeps the old
     * value.
     */
    public synchronized void setCompress(boolean compress) {
        isCompress = compress;
    }

    /**
     * Matches observers by identity, not equals. Matching tasks are collected first and removed
     * after the loop, because removing from the LinkedList while iterating it would throw
     * ConcurrentModificationException.
     */
    @Override
    public void cancel(Observer observer) {
        ArrayList<HttpTask> removeTasks = new ArrayList<>();
        for (HttpTask task : mHttpTasks) {
            if (task.mObserver == observer) {
                task.cancel();
                removeTasks.add(task);
            }
        }
        mHttpTasks.removeAll(removeTasks);
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
        cancel(o);
    }

    public int getTasksSize() {
        return mHttpTasks.size();
    }

    protected class HttpTask extends BaseTask {
        protected HttpConnectWrapper wrapper;
        /**
         * Set only by cancel. doInBackground checks it at several points so that a cancelled task
         * stops before the next network or cache step.
         */
        protected boolean isCanceled;

        public HttpTask(Context context, BaseRequest request, BaseResponse response, Observer observer) {
            super(context, request, response, observer);
        }

        public HttpTask(Context context, int layoutId, BaseRequest request, BaseResponse response, Observer observer) {
            super(context, layoutId, request, response, observer);
        }

        public boolean isCanceled() {
            return isCanceled;
        }

        public HttpTask execute() {
            super.execute();
            return this;
        }

        @Override
        protected void cancel() {
            super.cancel();
            isCanceled = true;
            if (wrapper != null) {
                wrapper.disconnect();
            }
            cancel(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream is = null;
            // The cache flag overrides the network flag. For example, with both flags true,
            // isRequestNetwork becomes false and only the cache branch runs.
            if (mRequest.isRequestFromCache) {
                mRequest.isRequestNetwork = false;
            }
            if (!isCanceled) {
                LogUtil.v("http Request:" + mRequest.toString());
                if (mRequest.isRequestNetwork) {
                    if (!OtherUtil.isNetworkAvailable(mContext)) {
                        // Without a network only the message is set; errorCode keeps whatever the
                        // response object already held.
                        mResponse.setMessage("网络不可用!");
                    } else {
                        wrapper = new HttpConnectWrapper(mContext);
                        wrapper.initURL(mRequest.fetchUrl());
                        LogUtil.v("request url:" + mRequest.fetchUrl());
                        try {
                            String json_str = null;
                            Hashtable<String, String> property = null;
                            // The header table is never null: it holds only the gzip accept header
                            // when compression is on, and is empty otherwise.
                            if (isCompress) {
                                property = new Hashtable<String, String>();
                                property.put("accept-encoding", "gzip");
                            }
                            if (property == null)
                                property = new Hashtable<String, String>();
                            if (!isCanceled) {
                                // The body actually sent is fetchPostWithoutJSON; fetchPost is
                                // only printed.
                                System.out.println("http Request:" + mRequest.fetchPostWithoutJSON());
                                System.out.println("http request:"+mRequest.fetchPost());
                                is = wrapper.httpPost(mRequest.fetchPostWithoutJSON().getBytes(), property);
                                // Returns null if the stream is null or reading fails, and parse
                                // then receives null.
                                json_str = getStreamString(wrapper, is);
                                myNetResponsePrint(json_str, mRequest);
                                // parse runs on the current response object, and its result
                                // replaces mResponse from here on.
                                BaseResponse response = (BaseResponse) mResponse.parse(json_str);
                                // A null parse result is routed into the catch block below. The
                                // reply is then reported with the generic network message on the
                                // original response object.
                                if (response == null) {
                                    throw new IOException("unparsable response");
                                }
                                if (response != null) {
                                    response.setJson(json_str);
                                }
                                mResponse = response;
                                // A parsed response whose errorCode is still Integer.MIN_VALUE
                                // counts as success: it becomes 0, which also lets the cache save
                                // below run.
                                if (response.errorCode == Integer.MIN_VALUE) {
                                    response.errorCode = 0;
                                }
                            }

                            if (!isCanceled) {
                                // Only success replies are cached, and the raw text is stored
                                // rather than the parsed object.
                                if (mResponse.errorCode == 0) {
                                    mResponse.saveToCache(json_str, mRequest);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.w("doInBackground", e);
                            if (e instanceof ConnectException) {
                            } else if (e instanceof SocketTimeoutException) {
                            } else {
                            }
                            // Connection, timeout and parse failures all end with this same
                            // message.
                            mResponse.setMessage("网络异常！");
                        } finally {
                            // Runs on success, failure and the cancelled path alike.
                            FileUtil.closeStream(is);
                        }
                    }
                } else if (mRequest.isRequestFromCache) {
                    if (isCanceled) {
                        return null;
                    }
                    // A cache read or parse error is swallowed, leaving mResponse as it was
                    // before.
                    try {
                        fetchFromCache();
                    } catch (Exception e) {
                    }
                } else {
                    if (isCanceled) {
                        return null;
                    }
                    // With neither network nor cache requested, the response is marked successful
                    // without any I/O.
                    mResponse.errorCode = 0;
                    LogUtil.v("http Response:" + mResponse.toString());
                }
            } else {
                LogUtil.v("http Task canceld");
            }
            return null;
        }

        /**
         * Parses cached text with the same parse method. A null result becomes a new
         * BaseResponse(-1). Any other code except -1 is forced to 0; for example, 5 becomes 0,
         * while -1 stays as a failure.
         */
        private void fetchFromCache() {
            String json_str = mResponse.fetchFromCache(mRequest);
            System.out.println("fetchFromCache:"+json_str);
            BaseResponse response = (BaseResponse) mResponse.parse(json_str);
            mResponse = response;
            if (mResponse == null) {
                mResponse = new BaseResponse(-1);
            } else if (mResponse.errorCode != -1) {
                mResponse.errorCode = 0;
            }
            LogUtil.v("http Response: network error");
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cancelled tasks skip the base post-execute step but are still dropped from the list
            // below.
            if (!isCanceled) {
                super.onPostExecute(result);
            } else {
                LogUtil.v("http Task canceld");
            }
            // LinkedList.remove(Object) compares with the overridden equals below, not with
            // identity.
            mHttpTasks.remove(this);
        }

        @Override
        public boolean equals(Object o) {
            HttpTask task = (HttpTask) o;
            return task != null && mContext == task.mContext && mRequest == task.mRequest && mResponse == task.mResponse
                    && mInit != null && task.mInit != null && mInit.equals(task.mInit);
        }
    }


    /**
     * Unzips when Content-Encoding, lowercased, ends with "gzip", so "GZIP" and "x-gzip" are
     * unzipped while an empty value is read plain. Lines are joined without separators, so line
     * breaks in the reply are lost. Any read error is printed and null is returned.
     */
    private static String getStreamString(HttpConnectWrapper wrapper, InputStream is) {
        String json_str = null;
        if (is != null) {
            BufferedReader reader = null;
            GZIPInputStream gzis = null;
            try {
                String strContentEncoding = wrapper.getContentEncoding();
                if (TextUtils.isEmpty(strContentEncoding) || !strContentEncoding.toLowerCase().endsWith("gzip")) {
                    reader = new BufferedReader(new InputStreamReader(is));
                } else {
                    gzis = new GZIPInputStream(is);
                    reader = new BufferedReader(new InputStreamReader(gzis));
                }
                StringBuffer buff1 = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buff1.append(line);
                }
                json_str = buff1.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (gzis != null) {
                        gzis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json_str;
    }

    public void addUploadFileTask(Context context, BaseMultiDataRequest request, BaseResponse response,
                                       Observer observer) {
        // The task is started before it is added, and it keeps only the application context rather
        // than the caller's.
        mHttpTasks.add(new MultiDataTask(context.getApplicationContext(), request, response, observer).execute());
    }

    class MultiDataTask extends HttpTask {
        /**
         * Set by the two constructors that take a BaseMultiDataRequest. It holds the typed request
         * that the upload body is built from.
         */
        BaseMultiDataRequest request;

        public MultiDataTask(Context context, BaseMultiDataRequest request, BaseResponse response, Observer observer) {
            super(context, request, response, observer);
            this.request = request;
        }

        public MultiDataTask(Context context, int layoutId, BaseMultiDataRequest request, BaseResponse response,
                             Observer observer) {
            super(context, layoutId, request, response, observer);
            this.request = request;
        }

        public MultiDataTask(Context context, BaseRequest request, BaseResponse response, Observer observer) {
            super(context, request, response, observer);
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream is = null;
            if (!isCanceled) {
                LogUtil.v("http Request:" + (request.fetchPostWithHashTable() == null ? "null" : request
                        .fetchPostWithHashTable().toString()));
                if (request.isRequestNetwork) {
                    if (!OtherUtil.isNetworkAvailable(mContext)) {
                        if (!isCanceled) {
                            mResponse.innerErrorCode = -1;
                        }
                        return null;
                    }
                    wrapper = new HttpConnectWrapper(mContext);
                    wrapper.initURL(request.fetchUrl());
                    try {
                        Hashtable<String, String> property = null;
                        if (isCompress) {
                            property = new Hashtable<String, String>();
                            property.put("accept-encoding", "gzip");
                        }
                        if (property == null)
                            property = new Hashtable<String, String>();
                        if (isCanceled) {
                            return null;
                        }
                        // isMutiFileKey picks the fileParams field or the fileParma field as the
                        // file key argument; the other arguments are the same.
                        if (request.isMutiFileKey()) {
                            is = wrapper.httpMultiPostEntity(request.fetchUrl(), request.fileParams,
                                    request.filePath, request.fetchPostWithHashTable(), request.headerHashTable());
                        } else {
                            is = wrapper.httpMultiPostEntity(request.fetchUrl(), request.fileParma,
                                    request.filePath, request.fetchPostWithHashTable(), request.headerHashTable());
                        }
                        String json_str = getStreamString(wrapper, is);
                        LogUtil.d("http server:" + json_str);
                        BaseResponse response = (BaseResponse) mResponse.parse(json_str);
                        if (response == null) {
                            throw new IOException("unparsable response");
                        }
                        mResponse = response;
                        if (response.errorCode == Integer.MIN_VALUE) {
                            response.errorCode = 0;
                        }
                    } catch (Exception e) {
                        LogUtil.w("doInBackground", e);
                        mResponse.errorCode = 1;
                    } finally {
                        FileUtil.closeStream(is);
                    }
                }
            } else {
                LogUtil.v("http Task canceld");
            }
            return null;
        }
    }

    /**
     * For example, a 4500-character reply logs two 2000-character chunks in the loop, and the last
     * line logs the remaining 500. A reply of exactly 2000 characters is logged once, and a null
     * reply is logged as "null".
     */
    public void myNetResponsePrint(String result, BaseRequest mRequest) {
        // log in chunks of 2000 characters
        if (result != null && result.length() > 0x7d0) {
            while (result != null && result.length() > 0x7d0) {
                LogUtil.d(mRequest.fetchUrl() + " -->http server:\n"
                        + result.subSequence(0, 0x7d0));
                result = result.substring(0x7d0, result.length());
            }
        }
        LogUtil.d(mRequest.fetchUrl() + " -->http server:\n" + result);
    }

    public void myNetResponsePrint(String result) {
    }

    @Override
    public void addTask(Context context, BaseRequest request, BaseResponse response, Observer observer) {
        // Same pattern as addUploadFileTask: application context, start, then track.
        mHttpTasks.add(new HttpTask(context.getApplicationContext(), request, response, observer).execute());
    }
}
