/*
 * Sends HTTP requests and downloads remote resources over Apache HttpClient on Android. send,
 * reached through sendGET or sendPOST, builds a GET or a form-encoded POST. It runs the request
 * against HOST_NAME with fixed timeouts, parses the body as a JSONObject and turns each failure
 * into a BaseException code. The inner DownloadResource, obtained through getDownloadResource,
 * fetches an image into memory or a file into the APK folder. While it reads, it can post
 * AppProgress messages to a caller's Handler. A download to file can be cancelled from another
 * thread by clearing its doDownload flag.
 */
package org.ym.common.base;

import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.ym.common.util.AppSDUtil;
import org.ym.common.util.ToolsUtil;
import org.ym.common.util.model.AppProgress;

public class BaseDigital {
    
    /**
     * 客户发起请求时失败
     */
    public static final int CLIENT_REQUEST_FAILD = 1;
    /**
     * send throws this code when the connection attempt times out with ConnectTimeoutException;
     * socket and protocol errors use CLIENT_REQUEST_FAILD instead.
     */
    public static final int SERVER_OUTTIME_FAILD = 3;
    /**
     * send uses this code for any other IOException and for bodies that do not parse as a JSON
     * object.
     */
    public static final int SERVER_CONN_FAILD = 4;

    public static final String TAG = BaseDigital.class.getName();
    /**
     * Buffer size of the BufferedOutputStream that getRemoteImageResource wraps around its result
     * stream.
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * send passes this host to HttpClient as the explicit target of every request, together with
     * the url it builds.
     */
    private static final String HOST_NAME="api.example";

    //连接及读取的超时时间
    public static final int TIME_OUT_DELAY=10000;


    /**
     * Non-static inner class, so every instance belongs to a BaseDigital; getRemoteFileResource
     * checks doDownload before each read, so another thread can stop a file download with
     * setDoDownload(false), and only setDoDownload(true) clears that.
     */
    public class DownloadResource {

        /**
         * volatile so that a write made on another thread, such as the UI thread, is seen by the
         * downloading thread at its next loop check.
         */
        private volatile boolean doDownload = true;
        public boolean isDoDownload() {
            return doDownload;
        }

        public void setDoDownload(boolean doDownload) {
            this.doDownload = doDownload;
        }

        /**
         * Every progress message carries this value in msg.what, and the AppProgress sits in its
         * bundle under MAP_KEY_PROGRESS.
         */
        public static final int DOWNLOAD_PROGRESS = 7;
        public static final String MAP_KEY_PROGRESS = "DownloadImageProgress";
        /********FAILD***************/
        /**
         * 从远程获取图片出错
         */
        public static final int D_REMOTE_IMAGE_FAILD = 6;
        /**
         * 下载远程资源失败
         */
        public static final int D_REMOTE_FAILD = 8;
        /**
         * 无法打开SD卡
         */
        public static final int D_REMOTE_NOTSD_FAILD = 9;
        /**
         * 交换流,为了获取图片内存大小,以确定下载进度
         */
        private ByteArrayOutputStream swapStream;

        /**
         * 下载图片
         *
         * @throws BaseException
         */
        public byte[] getRemoteImageResource(Handler progressHandler, String url) throws BaseException {
            if (url == null) {
                Log.e(TAG + ".DownloadImage", "下载地址为空");
                throw new BaseException(D_REMOTE_IMAGE_FAILD);
            } else if (url.length() > 4) {
                String download = url.subSequence(0, 4).toString();
                if (!download.equals("http")) {
                    url = "http://" + url;
                }
            } else {
                return null;
            }
            // A new client is made on every call, and the outer finally closes it on every path.
            AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
            HttpGet getRequest = null;
            try {
                getRequest = new HttpGet(url);
                HttpResponse response = client.execute(getRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200, redirects included, ends the download with
                // D_REMOTE_IMAGE_FAILD before the body is read.
                if (statusCode != HttpStatus.SC_OK) {
                    Log.w(TAG, "从" + url + "中下载图片时出错!,错误码:" + statusCode);
                    throw new BaseException(D_REMOTE_IMAGE_FAILD);
                }
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = entity.getContent();

                        //通过progressHandler通知下载进度
                        //如果不需要获取,则直接取走
                        ByteArrayOutputStream origin = null;
                        // With a handler, the body is read one byte at a time and one message goes
                        // out per byte, so a 1000-byte image sends 1000 progress messages plus one
                        // closing message; without a handler ToolsUtil.parse reads the stream in
                        // one go.
                        if (progressHandler != null) {
                            AppProgress progress = new AppProgress();
                            progress.setHasWork(true);
                            //获取要下载的图片大小
                            if (entity.getContentLength() > 0) {
                                BigDecimal fileSize = new BigDecimal(entity.getContentLength());
                                progress.setSize(fileSize.intValue());
                            } else {
                                progress.setSize(0);
                            }
                            //获取下载进度
                            int b = 0;
                            int count = 1;
                            swapStream = new ByteArrayOutputStream();
                            while ((b = inputStream.read()) != -1) {
                                Message msg = new Message();
                                // count stays 1, so each byte read moves the progress on by one.
                                progress.addProgress(count);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable(MAP_KEY_PROGRESS, progress);
                                msg.setData(bundle);
                                msg.what = DOWNLOAD_PROGRESS;
                                progressHandler.sendMessage(msg);
                                swapStream.write(b);
                            }
                            origin = swapStream;
                            // The closing message has DOWNLOAD_PROGRESS as what but no bundle, so
                            // a handler has to cope with a missing MAP_KEY_PROGRESS entry, which
                            // marks the end of the download.
                            progress.setHasWork(false);
                            Message msg = new Message();
                            msg.what = DOWNLOAD_PROGRESS;
                            progressHandler.sendMessage(msg);
                        } else {
                            //不需要进度时直接读入内存
                            origin = ToolsUtil.parse(inputStream);
                        }
                        // The buffered wrapper is only flushed here and closed in finally; the
                        // returned array is read directly from origin.
                        outputStream = new BufferedOutputStream(origin, IO_BUFFER_SIZE);
                        outputStream.flush();
                        return origin.toByteArray();
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        // consumeContent releases the entity after both streams are closed, on
                        // success and on failure alike.
                        entity.consumeContent();
                    }
                }
            } catch (IllegalStateException e) {
                // abort releases the pending connection before the client is closed; each catch
                // maps the failure to D_REMOTE_IMAGE_FAILD and logs the url.
                if (getRequest != null) {
                    getRequest.abort();
                }
                Log.w(TAG, "错误的URL:" + url);
                throw new BaseException(D_REMOTE_IMAGE_FAILD);
            } catch (IOException e) {
                if (getRequest != null) {
                    getRequest.abort();
                }
                Log.w(TAG, "下载远程图片时,发生IO异常" + url, e);
                throw new BaseException(D_REMOTE_IMAGE_FAILD);
            } catch (Exception e) {
                if (getRequest != null) {
                    getRequest.abort();
                }
                Log.w(TAG, "下载过程遇到未知错误" + url, e);
                throw new BaseException(D_REMOTE_IMAGE_FAILD);
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            // Reached only when the response has no entity.
            return null;
        }

        /**
         * 下载SD相关联的资源
         *
         * @throws BaseException
         */
        public File getRemoteFileResource(Handler progressHandler, String url) throws BaseException {
            // Unlike the image variant, a url of four characters or fewer fails here with
            // D_REMOTE_FAILD instead of returning null.
            if (url == null) {
                Log.e(TAG + ".DownloadImage", "下载地址为空");
                throw new BaseException(D_REMOTE_FAILD);
            } else if (url.length() > 4) {
                String download = url.subSequence(0, 4).toString();
                if (!download.equals("http")) {
                    url = "http://" + url;
                }
            } else {
                Log.e(TAG + ".DownloadImage", "URL地址格式不正确");
                throw new BaseException(D_REMOTE_FAILD);
            }
            AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
            HttpGet getRequest = null;
            try {
                getRequest = new HttpGet(url);
                HttpResponse response = client.execute(getRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    Log.w(TAG, "从" + url + "中下载时出错!,错误码:" + statusCode);
                    throw new BaseException(D_REMOTE_FAILD);
                }
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    String destFilePath;
                    String destFileName;
                    File destFile;
                    FileOutputStream destOutStream = null;
                    boolean desOutInit = false;
                    try {
                        //存在存储卡中
                        destFilePath = AppSDUtil.getAPKFolder();
                        // Backslashes become slashes so that the folder path and the file path are
                        // built the same way before they are compared.
                        File destFolder = new File((destFilePath + "/").replace("\\", "/"));
                        destFileName = ToolsUtil.getFilenameByURL(url);
                        destFilePath = destFilePath + "/" + destFileName;
                        destFilePath = destFilePath.replace("\\", "/");
                        destFile = new File(destFilePath);
                        // Both paths are made canonical before the check, so a file name taken
                        // from the url that resolves outside the folder, such as "../x.apk", is
                        // refused before any file is opened.
                        if (!isInsideFolder(destFolder, destFile)) {
                            Log.e(TAG, "下载文件名不正确:" + destFileName);
                            throw new IOException("Invalid download file name: " + destFileName);
                        }
                        // desOutInit records that the stream was opened, so finally closes only a
                        // stream that exists; a file of the same name already there is truncated
                        // and overwritten.
                        destOutStream = new FileOutputStream(destFile);
                        desOutInit = true;
                        // Data is read in chunks of up to 256 bytes, and each chunk written sends
                        // one progress message when a handler is given.
                        byte[] buffer = new byte[256];
                        int numRead;
                        inputStream = entity.getContent();
                        //用来显示进度
                        AppProgress progress = null;
                        //通过progressHandler通知下载进度
                        if (progressHandler != null) {
                            progress = new AppProgress();
                            //获取要下载的文件大小
                            if (entity.getContentLength() > 0) {
                                BigDecimal fileSize = new BigDecimal(entity.getContentLength());
                                progress.setSize(fileSize.intValue());
                                progress.setHasWork(true);
                            } else {
                                progress.setSize(0);
                                progress.setHasWork(false);
                            }
                        }

                        // The flag is checked before every read, so a cancel takes effect within
                        // one chunk; a read that returns 0 or -1 ends the loop normally.
                        while (doDownload) {
                            if (inputStream != null) {
                                if ((numRead = inputStream.read(buffer)) <= 0) {
                                    break;
                                } else {
                                    destOutStream.write(buffer, 0, numRead);
                                    //将progress传递给progressHandler,使其知道下载进度
                                    if (progress != null) {
                                        // Progress counts the bytes written so far: after chunks
                                        // of 256 and 100 bytes it holds 356.
                                        progress.setProgress(progress.getProgress() + numRead);
                                        Message msg = new Message();
                                        msg.what = DOWNLOAD_PROGRESS;
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable(MAP_KEY_PROGRESS, progress);
                                        msg.setData(bundle);
                                        progressHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                        // The streams are closed before the cancel check, so the file is released
                        // before it may be deleted.
                        destOutStream.close();
                        inputStream.close();
                        //下载被取消时删除不完整的文件
                        if (!doDownload) {
                            destFile.delete();
                            throw new IOException("下载已取消");
                        }
                        return destFile;
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "下载失败，无法打开SD卡");
                        throw new BaseException(D_REMOTE_NOTSD_FAILD);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (desOutInit) {
                            destOutStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            } catch (IllegalStateException e) {
                if (getRequest != null) {
                    getRequest.abort();
                }
                Log.w(TAG, "错误的URL:" + url);
                throw new BaseException(D_REMOTE_FAILD);
            } catch (IOException e) {
                if (getRequest != null) {
                    getRequest.abort();
                }
                Log.w(TAG, "下载远程资源时,发生IO异常" + url, e);
                throw new BaseException(D_REMOTE_FAILD);
            } catch (Exception e) {
                if (getRequest != null) {
                    getRequest.abort();
                }
                Log.w(TAG, "下载过程遇到未知错误" + url, e);
                throw new BaseException(D_REMOTE_FAILD);
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            // Reached only when the response has no entity.
            return null;
        }
    }

    /**
     * 创建Json请求
     *
     * @throws BaseException
     */
    public JSONObject sendGET(String url, Map paramMap) throws BaseException {
        // With a null post map, send builds an HttpGet.
        return send(url, paramMap, null, true);
    }

    /**
     * 如果是Post请求方式
     * @param getParamMap Get参数对
     * @param postParamMap Post参数对
     * @throws BaseException
     */
    public JSONObject sendPOST(String url, Map getParamMap, Map postParamMap) throws BaseException {
        // A non-null postParamMap makes an HttpPost, and getParamMap still goes into the query
        // string.
        return send(url, getParamMap, postParamMap, false);
    }

    /**
     * 发送资源请求
     *
     * @param getParamMap  get存的参数
     * @param postParamMap post存的参数
     * @throws BaseException
     */
    public synchronized JSONObject send(String url, Map getParamMap, Map postParamMap, boolean isGet) throws BaseException {
        // synchronized on the BaseDigital instance, so calls through one instance run one at a
        // time; every call builds its own connection manager and shuts it down.
        HttpUriRequest request = null;
        if (getParamMap != null) {
            // The query always starts with the fixed pair test=test, so the leading "&" from
            // createParam joins cleanly: {id=5} gives url + "?test=test&id=5".
            url += "?test=test" +createParam(getParamMap);
            Log.i(TAG,"request url："+url);
        }
        if (postParamMap != null) {
            Log.e("debug",url);
            HttpPost postRequest = new HttpPost(url);
            // Numbers are turned into text with valueOf and other objects with toString; a null
            // value throws NullPointerException and a key that is not a String throws
            // ClassCastException, and both escape before the try below.
            Object[] keySetArray = postParamMap.keySet().toArray();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i = 0; i < keySetArray.length; i++) {
                String key = (String) keySetArray[i];
                String val;
                Object temp = postParamMap.get(key);
                if (temp instanceof Number) {
                    val = String.valueOf(temp);
                } else if (temp instanceof String) {
                    val = (String) temp;
                } else {
                    val = temp.toString();
                }
                params.add(new BasicNameValuePair(key, val));
            }

            try {
                // The form body is URL-encoded as UTF-8; if that encoding fails, request stays
                // null and the call falls back to a GET on the same url.
                HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                postRequest.setEntity(httpentity);
                request = postRequest;
            } catch (UnsupportedEncodingException e) {
                Log.w("debug","尝试对参数字符编码发生异常!");
            }
        }
        //默认为get请求
        if(request == null){
            request = new HttpGet(url);
        }

        JSONObject jsonObj = null;
        if (request != null) {
            ClientConnectionManager tsccm = null;
            try {
                HttpParams parameters = new BasicHttpParams();
                // 设置请求超时时间
                parameters.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT_DELAY);
                parameters.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT_DELAY);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // Only plain http on port 80 is registered with this per-call manager.
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                tsccm = new ThreadSafeClientConnManager(parameters, schemeRegistry);
                DefaultHttpClient httpClient = new DefaultHttpClient(tsccm, parameters);
                HttpHost target = new HttpHost(HOST_NAME);
                HttpResponse response = httpClient.execute(target, request);
                // The whole body is read as text, in ISO-8859-1 unless the entity names a charset,
                // and it has to parse as a JSON object; the HTTP status is not checked, so a body
                // that is a valid JSON object is returned even with an error status.
                String retSrc = EntityUtils.toString(response.getEntity());
                jsonObj = new JSONObject(retSrc);
            } catch (SocketException e) {
                Log.e(TAG, "通信超载" + e.toString(), e);
                throw new BaseException(CLIENT_REQUEST_FAILD);
            } catch (ConnectTimeoutException e) {
                Log.e(TAG, "连接超时!" + e.toString(), e);
                throw new BaseException(SERVER_OUTTIME_FAILD);
            } catch (ClientProtocolException e) {
                Log.e(TAG, "客户请求发生异常!" + e.toString(), e);
                throw new BaseException(CLIENT_REQUEST_FAILD);
            }catch(IOException e){
                Log.e(TAG, "连接远程服务器失败!" + e.toString(), e);
                throw new BaseException(SERVER_CONN_FAILD);
            } catch (JSONException e) {
                Log.e(TAG, "解析服务端器结果发生异常!" + e.toString(), e);
                throw new BaseException(SERVER_CONN_FAILD);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "解析服务端器结果发生异常!" + e.toString(), e);
                throw new BaseException(SERVER_CONN_FAILD);
            } finally {
                // Once the body has been read, abort only releases the connection; shutdown closes
                // the manager made for this call, so no sockets outlive it.
                if (request != null) {
                    request.abort();
                }
                if (tsccm != null) {
                    tsccm.shutdown();
                }
            }
        } else {
            if (request != null) {
                request.abort();
            }
        }
        // Non-null on a normal return, because every failure inside the try throws instead.
        return jsonObj;
    }

    /**
     * 生成请求参数 , 固定使用utf-8编码
     */
    private String createParam(Map paramMap) {
        // Each entry is added as "&key=value" with only the value URL-encoded and the key left
        // raw, in the map's iteration order, so {q="a b"} gives "&q=a+b"; a null value throws
        // NullPointerException.
        StringBuffer paramBuf = new StringBuffer();
        Set keySet = paramMap.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            String val = null;
            Object temp = paramMap.get(key);
            if (temp instanceof Integer) {
                val = String.valueOf(temp);
            } else if (temp instanceof String) {
                val = (String) temp;
            } else {
                val = temp.toString();
            }
            try {
                val = URLEncoder.encode(val, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.w("debug","转码信息有误");
            }
            paramBuf.append("&").append(key).append("=").append(val);
        }
        return paramBuf.toString();
    }


    /**
     * The separator is appended so that a sibling folder such as /sd/apk2 does not pass as inside
     * /sd/apk; getCanonicalPath resolves ".." and may throw IOException, which the caller turns
     * into D_REMOTE_FAILD.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * 获取下载资源
     */
    public DownloadResource getDownloadResource(){
       // Each call returns a new DownloadResource with doDownload set to true, so cancelling one
       // download leaves the others running.
       return new DownloadResource();
    }

}
