/*
 * Sends HTTP requests for an Android activity over HttpURLConnection and returns each reply as
 * text, or as raw bytes when the server types it application/octet-stream. executeRequest and
 * executeWithHeaders share one path: appendAppParams extends the URL, encodeWithCounter may prefix
 * the body once a handshake session exists, and openConnectionForBody builds a connection carrying
 * headers, cookie and an HMAC-SHA1 body signature. The reply is then read, gunzipped when marked
 * gzip and checked against the X-Emp-Signature header when HandshakeClient.serverMacKey is set.
 * fetchBytes takes a simpler GET route through openConnection2 into a caller's buffer. The
 * connection, lastResponseCode and error fields are reused by every call on one requester, while
 * static fields such as sessionCookie, networkMode, appId and signKey are shared by all
 * requesters.
 */
package com.zalnolia.tools.http;

import android.app.Activity;

import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.crypto.KeyDerivation;
import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class HttpRequester
{

    /**
     * Only used to build the agent string and to read the timeout.txt asset.
     */
    private Activity activity;
    /**
     * Method used by postWithHeaders; the constructor sets it to POST and nothing else in this
     * class changes it.
     */
    private String defaultMethod;
    /**
     * Set to true whenever openConnectionForBody obtains a connection; nothing here sets it back
     * to false.
     */
    public boolean connected;
    /**
     * Static, so the nonce sequence of encodeWithCounter runs across all requesters; each prefixed
     * body raises it by one.
     */
    public static long requestCounter = 0L;
    /**
     * The live connection of the current request; each attempt replaces it, and disconnect()
     * closes it from another thread.
     */
    public HttpURLConnection connection;
    /**
     * Filled by executeRequest when a reply contains an <error element, and cleared at the start
     * of each executeRequest or executeWithHeaders call.
     */
    String errorMessage;
    String errorType;
    String errorContent;
    /**
     * appId and signKey are appended to every URL by appendAppParams and must be non-null, because
     * String.concat throws on a null argument.
     */
    public static String appId;
    public static String signKey;
    /**
     * 0 connects straight to the URL; any other value sends the request to the fixed address in
     * the open methods and names the real host in X-Online-Host.
     */
    public static int networkMode;
    private Stack pendingRequests;
    private Stack pendingResponses;
    /**
     * When true, a reply typed as WML is accepted as it is instead of being requested a second
     * time; every public request method here resets it to false.
     */
    boolean skipWmlCheck;
    /**
     * Sent both as X-Emp-Cookie and as Cookie on every connection while non-null.
     */
    public static String sessionCookie;
    /**
     * Set by executeWithHeaders when the server's signature header says timeout; nothing in this
     * class clears it.
     */
    public static boolean sessionTimedOut;
    static int counter1;
    static int counter2;
    static int counter3;
    /**
     * Status of the most recent response; executeWithHeaders uses it to choose between reading the
     * body and trying again.
     */
    public int lastResponseCode;
    final String cancelText = "\u53D6\u6D88";//取消


    public HttpRequester(Activity activity)
    {
        defaultMethod = "POST";
        skipWmlCheck = false;
        this.activity = activity;
        pendingRequests = new Stack();
        pendingResponses = new Stack();
    }
    /**
     * Prefixes the body with a per-request nonce: requestCounter is raised, written as eight
     * big-endian bytes and encoded with Base642.encodeToString. For example, when the counter
     * becomes 1 the bytes are 00 00 00 00 00 00 00 01. Null input yields null and leaves the
     * counter unchanged.
     */
    private String encodeWithCounter(String content){
    	if(content!=null){
    		requestCounter+=1L;
        	byte bytes[]=new byte[8];
        	for(int i=0;i<8;i++){
        		// Shifting by 56-i*8 puts the most significant byte first; the byte cast keeps
        		// only the low eight bits of each shifted value.
        		bytes[i]=(byte)(requestCounter>>(56-i*8));
        	}
        	String nonce=Base642.encodeToString(bytes);
        	content=nonce+content;
        	return content;
    	}
    	return null;
    }

    /**
     * Copies input into output: with count -1 it reads until end of stream, otherwise at most
     * count bytes, stopping early at end of stream. Example: count 2500 is read in chunks of at
     * most 1024, 1024 and 452 bytes.
     */
    private void copyStream(InputStream input, long count, ByteArrayOutputStream output)
        throws IOException
    {
        byte buffer[] = new byte[1024];
        
        if(count != -1L)
        {
            while(count > 0L)
            {
                // Never asks for more than the bytes still owed, so nothing past count is read
                // from a longer stream.
                int bytesRead = input.read(buffer, 0, (int)(count >= buffer.length ? buffer.length : count));
                if(bytesRead == -1)
                    return;
                count -= bytesRead;
                output.write(buffer, 0, bytesRead);
            }

            return;
        }
        
        for(int bytesRead = input.read(buffer,0,1024); bytesRead != -1;bytesRead = input.read(buffer,0,1024))
        {
            output.write(buffer, 0, bytesRead);
        }

    }

    /**
     * Same copy as copyStream with a 512-byte buffer plus a Job: in counted mode each chunk is
     * added to the job's progress, and in both modes a cancelled job stops the copy after the
     * current chunk with a TaskIoException carrying the configured httpError text. A null job just
     * copies.
     */
    private void copyStreamWithProgress(InputStream input, long count, ByteArrayOutputStream output, Job job)
        throws IOException
    {
        byte buffer[] = new byte[512];
        if(count != -1L)
        {
            while(count > 0L)
            {
                int bytesRead = input.read(buffer, 0, (int)(count >= buffer.length ? buffer.length : count));
                if(bytesRead == -1)
                    return;
                count -= bytesRead;
                if(job != null)
                    job.addProgress(bytesRead);
                output.write(buffer, 0, bytesRead);
                if(job != null && job.isCancelled())
                    throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "httpError"));
            }

            return;
        }
        // Unknown length: progress is not reported, only cancellation is checked after each chunk.
        for(int bytesRead = input.read(buffer, 0, 512);bytesRead != -1;bytesRead = input.read(buffer, 0, 512))
        {
            output.write(buffer, 0, bytesRead);
            if(job != null && job.isCancelled()){
            	throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
            }
        }

    }

    private String appendAppParams(String url)
    {
        if(url.indexOf("?") == -1)
        {
            url = url.concat("?");
        }
        if(url.endsWith("?"))
            return url.concat("app=").concat(appId).concat("&o=".concat(signKey));
        else
            return url.concat("&app=").concat(appId).concat("&o=".concat(signKey));
    }

    /**
     * Sends one request through openConnectionForBody and returns the reply as a String, or as
     * byte[] for application/octet-stream. A reply containing <error ends in an Exception after
     * errorMessage, errorType and errorContent are filled. Of the exceptions caught inside, those
     * mentioning hmac become an IOException with the httpError text, while a TaskIoException or
     * another exception is only logged and the method returns whatever result it holds.
     */
    public synchronized Object executeRequest(String url, Object body, String method, String bodyType, String accept) throws Exception
    {
        Object result = null;
        InputStream input = null;
    	OutputStream output=null;
        String responseText = null;
        errorMessage = null;
        errorType = null;
        errorContent = null;
        url = appendAppParams(url);
        CommonUtil2.debugLogLong("url-->"+url);
        try
        {	
            // The nonce prefix is added only for String bodies, once a non-empty handshake session
            // id exists and the URL contains none of apiPath, reqPrefix or clientId; it is added
            // before the loop, so a second attempt resends the same nonce.
            if(HandshakeClient.apiPath!=null&&HandshakeClient.reqPrefix!=null&&HandshakeClient.clientId!=null&&!url.contains(HandshakeClient.apiPath) && !url.contains(HandshakeClient.reqPrefix) && !url.contains(HandshakeClient.clientId)&&HandshakeClient.getSessionId()!=null&&!HandshakeClient.getSessionId().equals("")&&(body instanceof String)){
 					body=encodeWithCounter((String)body);
            }
            // Two attempts at most: the second pass runs only when the first reply came back typed
            // as WML and skipWmlCheck is false.
            int attemptsLeft = 2;
            do
            {
            	byte bytes[] = null;
                attemptsLeft--;
                try
                {
                    // Releases what a first attempt left open before a new connection replaces it.
                    if(output!=null)
                        output.close();
                    if(connection != null)
                        connection.disconnect();
                }
                catch(IOException closeException)
                {
                    CommonUtil2.logException(closeException);
                }
                // The body is signed here as it stands, nonce included.
                connection = openConnectionForBody(url, method, bodyType, accept,body);
                if(body == null)
                {
                    connection.setRequestProperty("Content-Length", "0");
                } else
                {
                    if(body instanceof String)
                        bytes = ((String)body).getBytes("UTF-8");
                    else
                        bytes = (byte[])body;
                    // Content-Length counts UTF-8 bytes, not characters: a body of three CJK
                    // characters is nine bytes.
                    connection.setRequestProperty("Content-Length", (new StringBuilder()).append("").append(bytes.length).toString());
                    connection.setDoOutput(true);
                    output=connection.getOutputStream();
                    output.write(bytes);
                }
                int responseCode = connection.getResponseCode();
                lastResponseCode = responseCode;
                CommonUtil2.debugLogLong((new StringBuilder()).append("ResponseCode--->").append(responseCode).toString());
                if(responseCode != 200)
                {
                    throw new TaskException("\u65E0\u6CD5\u8FDE\u63A5\u670D\u52A1\u5668\uff01");
                }
                String contentType = null;
                contentType=connection.getHeaderField("Content-Type");
                // a WAP gateway page is answered by requesting once more
                if(attemptsLeft > 0 && !skipWmlCheck && contentType != null && (contentType.indexOf("text/vnd.wap.wml") != -1 || contentType.indexOf("application/vnd.wap.wmlc") != -1))
                    continue;
                input = connection.getInputStream();
                long contentLength = connection.getContentLength();
                ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream(1024);
                // Passing -1 reads the whole stream whatever Content-Length says.
                copyStream(input, -1L, responseBuffer);
                bytes = responseBuffer.toByteArray();
                responseBuffer.close();
                String encodeType = connection.getHeaderField("Content-Encoding");
                // The placeholder only keeps the log line from printing null; it never equals
                // gzip.
                encodeType = encodeType==null?"not gzip":encodeType;
                CommonUtil2.debugLogLong("encodeing gzip---->"+encodeType);
                // Unlike executeWithHeaders and fetchBytes, the header value is compared here
                // without trimming.
                if(encodeType != null && encodeType.equals("gzip"))
                    bytes = CommonUtil2.gunzip(bytes);
                // The MAC is computed over the decompressed bytes, so it must match the server's
                // MAC of the plain body. A missing X-Emp-Signature header skips the check; the
                // value timeout, in any case, replaces the reply with the timeout.txt asset and
                // leaves the loop at once.
                if(bytes != null && HandshakeClient.serverMacKey!=null )
                {
                     String computedSignature = Base642.encodeToString(KeyDerivation.macBytes(bytes,HandshakeClient.serverMacKey,"HmacSHA1"));
                     String signature = connection.getHeaderField("X-Emp-Signature");  //服务器返回Mac
                     if(signature != null && signature.equalsIgnoreCase("timeout"))
                     {
                       responseText = CommonUtil2.readAssetText(activity, "timeout.txt");//加载超时页面 timeout.txt
                       result = responseText;
                       break;
                     }else if(signature != null)
                     {
                         // MessageDigest.isEqual compares the whole arrays in time that does not
                         // depend on where they first differ.
                         if(!MessageDigest.isEqual(signature.getBytes("UTF-8"), computedSignature.getBytes("UTF-8")))
                             throw new IOException("hmac mismatch");
                     }
                }
                CommonUtil2.debugLogLong("response Content-Type ---> "+contentType);
                // Only the exact value application/octet-stream returns bytes; a value with
                // parameters, such as one with a charset, is decoded as UTF-8 text.
                if("application/octet-stream".equals(contentType))
                {
                    result = bytes;
                } else
                {
                    responseText = new String(bytes, "UTF-8");
                    result = responseText;
                }
                break;
            } while(true);
        }
        catch(TaskIoException taskIoException)
        {
            // Logged only; result keeps its current value and the method goes on to return it.
            CommonUtil2.logException(taskIoException);
        }
        catch(TaskIoFailure taskIoFailure)
        {
            throw taskIoFailure;
        }
        catch(SecurityException securityException)
        {
            throw new TaskException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
        }
        catch(ConnectException connectException)
        {
            CommonUtil2.logException(connectException);
            throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "httpError"));
        }
        catch(Exception exception)
        {
            CommonUtil2.logException(exception);
            // Only exceptions whose message mentions hmac, such as the mismatch thrown above,
            // reach the caller, as an IOException with the httpError text; others are logged and
            // fall through to the return.
            if(exception.getMessage() != null && exception.getMessage().toLowerCase().indexOf("hmac") != -1)
            {
                throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
            }
        }
        catch(Error error)
        {
            CommonUtil2.debugLogLong(error.toString());
            throw new Exception(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
        }
        finally
        {
            // Runs on every exit, including the timeout break, so the connection is released
            // before the <error check below.
            try
            {
                if(input != null)
                    input.close();
                if(output!=null)
                	output.close();
                if(connection != null)
                    connection.disconnect();
            }
            catch(IOException closeException)
            {
                CommonUtil2.logException(closeException);
            }
        }
        // The <error check runs after the connection is closed; the Exception carries the value
        // CommonUtil2.substringBetween returns for the string=" marker, and errorType and
        // errorContent stay on the requester for the caller to read.
        if(responseText != null && responseText.indexOf("<error") != -1)
        {
            String errorMsg = CommonUtil2.substringBetween(responseText, "string=\"", 0, '"');
            errorMessage = errorMsg; 
            errorType = CommonUtil2.substringBetween(responseText, "type=\"", 0, '"');
            errorContent = CommonUtil2.substringBetween(responseText, "content=\"", 0, '"');
            throw new Exception(errorMsg);
        }
        return result;
    }

    // One request at a time per requester: the job queue's workers share it and its connection,
    // which disconnect() (http:abort) closes from another thread.
    public synchronized Object executeWithHeaders(String url, Object body, String method, String bodyType, String accept, Map headers, Job job)
    {
        // Wrapping the whole body lets sneakyThrow pass any checked exception from the catch
        // clauses below to the caller although the method declares none, so callers receive
        // IOException, TaskException or Exception unchanged.
        try
        {
        OutputStream output = null;
        InputStream input = null;
        Object result = null;
        errorMessage = null;
        errorType = null;
        errorContent = null;
        url = appendAppParams(url);
        CommonUtil2.debugLogLong((new StringBuilder()).append("url---------------------------------->").append(url).toString());
        // startTime and the connection's read timeout bound the retry loop in wall-clock time.
        long now,startTime=0;
        try
        {

            if(url!=null){
                if(HandshakeClient.apiPath!=null&&HandshakeClient.reqPrefix!=null&&HandshakeClient.clientId!=null&& !url.contains(HandshakeClient.apiPath)
                &&!url.contains(HandshakeClient.reqPrefix) && !url.contains(HandshakeClient.clientId)&&HandshakeClient.getSessionId()!=null&&!HandshakeClient.getSessionId().equals("")&&(body instanceof String)){

                	body=encodeWithCounter((String)body);
                }
            }
            // A job cancelled before any connection is opened ends in the TaskIoException catch,
            // which only logs it, so the method returns null.
            if(job != null){
                if(job.isCancelled()){
                	throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "httpError"));
                }
            }
            boolean cancelDown=false;
            startTime=  System.currentTimeMillis();
            int retry=0;
            int readTimeOut=0;
            String contentType=null;
            // Outer loop: each pass is one retry, at most five, and the loop also stops once the
            // read timeout of the last connection, 120000 ms from openConnectionForBody, has
            // passed since startTime. Example: after three connection exceptions about 15 s of
            // sleeps have elapsed and retry is 3.
            retryLoop:
            while(true){

            	// readTimeOut stays 0 until a connection has been opened, so the first pass never
            	// stops here.
            	if((now=System.currentTimeMillis())>startTime+readTimeOut&&readTimeOut!=0){
            		System.out.println("zzzzzzz 超时退出！！！");
            		break;
            	}
            	System.out.println("zzzzzz "+(startTime+readTimeOut-now)/1000);
            	retry+=1;

            	if(retry>5){
            		System.out.println("zzzzzzz 连接次数超过退出："+retry);
            		break;
            	}
            	// Inner loop: a WML-typed reply is requested once more within the same retry pass,
            	// as in executeRequest.
            	int attemptsLeft = 2;
            	while(true)
            	{
            	    attemptsLeft--;
                    try
                    {
                        try
                        {
                        	if(output!=null){
                        		output.close();
                        	}
                            if(connection != null)
                                connection.disconnect();
                        }
                        catch (IOException closeException)
                        {
                            CommonUtil2.logException(closeException);
                        }
                        byte bodyBytes[]=null;
                        connection = openConnectionForBody(url, method, bodyType, accept,body);
                        // Picks up the read timeout openConnectionForBody just set, which then
                        // bounds the outer loop.
                        readTimeOut = connection.getReadTimeout();
                        if(job != null && job.isCancelled())
                        {
                            cancelDown=true;
                        } else
                        {
                            // Caller headers are set after openConnectionForBody, so a header of
                            // the same name replaces its default; entries with a null name are
                            // skipped, and Content-Length is set afterwards and always wins.
                            if(headers != null && headers.size() > 0)
                            {
                                Iterator iterator = headers.entrySet().iterator();
                                do
                                {
                                    if(!iterator.hasNext())
                                        break;
                                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                                    String headerName = (String)entry.getKey();
                                    if(headerName != null)
                                    {
                                        String headerValue = (String)entry.getValue();
                                        connection.setRequestProperty(headerName, headerValue);
                                    }
                                } while(true);

                            }
                            if(body == null)
                            {
                                connection.setRequestProperty("Content-Length", "0");
                            } else
                            { 
                                if(body instanceof String)
                                    bodyBytes = ((String)body).getBytes("UTF-8");
                                else
                                    bodyBytes = (byte[])body;
                                connection.setRequestProperty("Content-Length", (new StringBuilder()).append("").append(bodyBytes.length).toString());
                                connection.setDoOutput(true);
                                output=connection.getOutputStream();
                                output.write(bodyBytes);
                            }
                            // Cancellation is checked again after the body is sent and before
                            // waiting for the status.
                            if(job != null && job.isCancelled())
                            {
                                cancelDown=true;
                            } else
                            {
                                lastResponseCode = connection.getResponseCode();
                                CommonUtil2.debugLogLong((new StringBuilder()).append("ResponseCode--->").append(lastResponseCode).toString());
                                contentType = connection.getHeaderField("Content-Type");
                                // a WAP gateway page is answered by requesting once more
                                if(attemptsLeft > 0 && !skipWmlCheck && contentType != null && (contentType.indexOf("text/vnd.wap.wml") != -1 || contentType.indexOf("application/vnd.wap.wmlc") != -1))
                                    continue;
                            }
                        }
                        // A 200 ends both loops through the break after the inner loop; any other
                        // status starts the next retry pass without a pause.
                        if(connection != null && lastResponseCode == 200)
                        {
                        	break;
                        }
                        continue retryLoop;
                    }
                    catch(Exception exception)
                    {
                    	// A cancelled job ends retrying at once; otherwise the thread sleeps 5 s
                    	// before the next pass, and any exception from the sleep is dropped.
                    	if(job != null && job.isCancelled()){
                    		cancelDown=true;
                    		break;
                    	}
                    	try {
        					Thread.sleep(5000);
        				} catch (Exception e) {
        				}
                        exception.printStackTrace();
                        CommonUtil2.debugLogLong("http连接异常，再次连接！！！");
                        CommonUtil2.logException(exception);
                        continue retryLoop;
                    }
                }
                break;
            }
            // Reading happens only if no cancellation was seen; otherwise the TaskIoException
            // below is logged by its own catch and the call returns null.
            if(!cancelDown && (job == null || !job.isCancelled()))
            {
                // The loop can also end through the retry or time limit without a 200, which lands
                // here.
                if(connection == null || lastResponseCode != 200)
                    throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "httpError"));
                input = connection.getInputStream();
                long contentLength = connection.getContentLength();
                // getContentLength gives -1 when the length is unknown, and that -1 reaches the
                // job as it is.
                if(job != null)
                    job.setMax((int)contentLength);
                ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream(1024);
                // With -1 the whole stream is read and no progress is added, so only cancellation
                // is checked while reading.
                copyStreamWithProgress(input, -1L, responseBuffer, job);
                byte responseBytes[] = responseBuffer.toByteArray();
                result = responseBytes;
                responseBuffer.close();
                String contentEncoding = connection.getHeaderField("Content-Encoding");
                contentEncoding = contentEncoding==null?"not gzip":contentEncoding;
                CommonUtil2.debugLogLong((new StringBuilder()).append("encodeing gzip---->").append(contentEncoding).toString());
                // Trimmed before the comparison, so a value with surrounding spaces still counts
                // as gzip.
                if(contentEncoding != null && contentEncoding.trim().equals("gzip"))
                {
                    responseBytes = CommonUtil2.gunzip(responseBytes);
                    result = responseBytes;
                }
                // The MAC is computed over the decompressed bytes. A timeout signature sets the
                // static sessionTimedOut and replaces the reply with timeout.txt, but unlike
                // executeRequest processing goes on, so the asset text is still typed by
                // contentType below.
                if(result != null && HandshakeClient.serverMacKey!=null)
                {
                    String computedSignature = Base642.encodeToString(KeyDerivation.macBytes(responseBytes,HandshakeClient.serverMacKey,"HmacSHA1"));
                    String signature = connection.getHeaderField("X-Emp-Signature");  //服务器返回Mac
                    if(signature != null && signature.equalsIgnoreCase("timeout"))
                    {
                        sessionTimedOut = true;
                        responseBytes = CommonUtil2.readAssetText(activity, "timeout.txt").getBytes("UTF-8");
                        result = responseBytes;
                    }else if(signature != null)
                    {
                        if(!MessageDigest.isEqual(signature.getBytes("UTF-8"), computedSignature.getBytes("UTF-8")))
                            throw new IOException("hmac mismatch");
                    }
                }
                CommonUtil2.debugLogLong("response Content-Type ---> "+contentType);
                // contentType is the one from the last attempt; any other value, null included,
                // yields a UTF-8 String.
                if(!"application/octet-stream".equals(contentType))
                    result = new String(responseBytes, "UTF-8");
                // an error reply reaches the job as its message, as in executeRequest
                if(result instanceof String && ((String)result).indexOf("<error") != -1)
                    throw new TaskIoFailure(CommonUtil2.substringBetween((String)result, "string=\"", 0, '"'));
                // A cancellation during reading or checking still wins over a finished reply.
                if(job != null && job.isCancelled())
                    throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "httpError"));
                return result;
            }
            throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "httpError"));
          }
          catch(TaskIoException taskIoException)
          {
              // Logged only, so a cancellation returns null to the caller.
              CommonUtil2.logException(taskIoException);
          }
          catch(TaskIoFailure taskIoFailure)
          {
              throw taskIoFailure;
          }
          catch(SecurityException securityException)
          {
              CommonUtil2.logException(securityException);
              throw new TaskException("\u901A\u4FE1\u5F02\u5E38\uff0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\u8BBE\u7F6E\u53CA\u901A\u8BAF\u60C5\u51B5，同时确认您的手机是否允许使用网络");
          }
          catch(ConnectException connectException)
          {
              CommonUtil2.logException(connectException);
              throw new IOException("\u7F51\u7EDC\u7E41\u5FD9\uff0C\u8BF7\u7A0D\u540E\u91CD\u8BD5!");
          }
          catch(Exception exception)
          {
              // Every other exception, including a hmac mismatch and a loop that ended without
              // status 200, reaches the caller as an IOException carrying the configured httpError
              // text.
              CommonUtil2.logException(exception);
              result = null;
              if(exception.getMessage() != null)
              {
                  if(exception.getMessage().toLowerCase().indexOf("hmac") != -1)
                  {
                      throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
                  }
                  if(exception.getMessage().contains("CDATA"))
                  {
                      throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
                  }
                  throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
              }
              throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
          }
          catch(Error error)
          {
              CommonUtil2.debugLogLong(error.toString());
              throw new Exception("\u7CFB\u7EDF\u8D44\u6E90\u4E0D\u8DB3\uff0c\u9000\u51FA\u91CD\u65B0\u767B\u5F55可缓解这个问题.");
          }
          finally
          {
              // Closes stream and connection on every exit, including the return inside the try.
              try
              {
                  if(input != null)
                      input.close();
                  if(output!=null){
                	  output.close();
                  }
                  if(connection != null)
                      connection.disconnect();
              }
              catch(IOException closeException)
              {
                  CommonUtil2.logException(closeException);
              }
          }
        return result;
        }
        catch(Throwable throwable)
        {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler.
            throw HttpRequester.<RuntimeException>sneakyThrow(throwable);
        }
    }
    
    /**
     * POSTs through executeWithHeaders with the caller's headers using defaultMethod; its
     * exceptions, checked ones included, propagate.
     */
    public Object postWithHeaders(String url, String body, Job job, String bodyType, String accept, Map headers)
    {
        skipWmlCheck = false;
        return executeWithHeaders(url, body, defaultMethod,bodyType, accept, headers,job);   //POST
    }

	private static final int[] lengthExtraBits = new int[]{0,0,0,0,0,0,0,0,1,1,1,1,2,
		2,2,2,3,3,3,3,4,4,4,4,5,5,5,5,0};
	// A list of base values of lengths, indexed by the code
	private static final int[] lengthBases = new int[]{3,4,5,6,7,8,9,10,11,
		13,15,17,19,
		23,27,31,35,
		43,51,59,67,
		83,99,115,131,
		163,
		195,227,258};
	// A list of extra bits for distances, indexed by the code
	private static final int[] distanceExtraBits = new int[]{0,0,0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13};
	// A list of base values of distances, indexed by the code
	private static final int[] distanceBases = new int[]{1,2,3,4,5,7,9,13,17,25,33,49,65,97,129,193,257,385,513,769,1025,1537,2049,3073,4097,6145,8193,12289,16385,24577};

	// A list telling in which sequence the length value part of the code length list is supplied
	private static final int[] codeLengthOrder = new int[]{16,17,18,0,8,7,9,6,10,5,11,4,12,3,13,2,14,1,15};

    /**
     * A null body sends a GET without content or accept types; any other body is POSTed. Every
     * Exception is logged and the method then returns null.
     */
    public Object requestSimple(String url, String body, String bodyType, String accept)
    {
        Object result = null;
        skipWmlCheck = false;
        try
        {
            if(body == null)
            {
                result = executeRequest(url, null, "GET", null , null);
            }else{
                result = executeRequest(url, body, "POST", bodyType, accept);
            }
        }
        catch(TaskException taskException)
        {
            CommonUtil2.logException(taskException);
        }
        catch(Exception exception)
        {
            CommonUtil2.logException(exception);
        }
        return result;
    }

    /**
     * Same GET or POST choice as requestSimple, but through executeWithHeaders, so retries and job
     * cancellation apply and errors propagate instead of being logged.
     */
    public Object sendRequest(String url, Object body, Job job, String bodyType, String accept)
    {
        skipWmlCheck = false;
        Object result = null;
        if(body == null)
        {
            result = executeWithHeaders(url, null, "GET", null , null, null, job);
        } else
        {
            result = executeWithHeaders(url, body, "POST", bodyType , accept, null, job);
        }
        return result;
    }

    /**
     * GETs the URL and keeps only text results; a byte[] reply for application/octet-stream and a
     * cancelled job both give null.
     */
    public String getString(String url, Job job)
    {
        skipWmlCheck = false;
        Object result = executeWithHeaders(url, null, "GET", null , null, null, job);
        return result != null&&(result instanceof java.lang.String) ? (String)result : null;
    }

    /**
     * Builds the connection for fetchBytes: like openConnectionForBody but with a fixed Accept,
     * the agent string sent as Android-Version, gzip requested, form Content-Type for POST and a
     * String body signed with macString. The new connection is stored in the connection field as
     * well as returned.
     */
    HttpURLConnection openConnection2(String url, String body, String method)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException
    {
        String authorization = null;
        String path = null;
        URL parsedUrl = new URL(url);
        int atIndex = parsedUrl.getUserInfo() == null ? -1 : url.indexOf('@');
        if(atIndex != -1)
        {
            int authorityStart = url.indexOf("://");
            authorityStart = authorityStart==-1? 0 : authorityStart+3;
            String userInfo = url.substring(authorityStart, atIndex);
            authorization = (new StringBuilder()).append("Basic ").append(Base642.encodeToString(userInfo.getBytes())).toString();
            url = (new StringBuilder()).append("http://").append(url.substring(atIndex + 1)).toString();
        }
        String host = null;
        if(networkMode == 1)
        {
            int authorityStart = url.indexOf("//") + 2;
            int hostEnd = url.indexOf('/', authorityStart);
            if(hostEnd <= 0)
            {
                int queryStart = url.indexOf('?', authorityStart);
                url = queryStart == -1 ? url.concat("/") : url.substring(0, queryStart).concat("/").concat(url.substring(queryStart));
                hostEnd = url.indexOf('/', authorityStart);
            }
            host = hostEnd <= 0 ? url : url.substring(authorityStart, hostEnd);
            path = url.substring(url.indexOf('/', authorityStart));
        }
        // Mode 0 opens parsedUrl directly; any other mode opens the fixed address followed by
        // path.
        if(networkMode == 0)
            connection = (HttpURLConnection)parsedUrl.openConnection();
        else{
            connection = (HttpURLConnection)(new URL("http://10.0.0.172:80".concat(path))).openConnection();
        }
        
        if(authorization != null)
            connection.setRequestProperty("Authorization", authorization);
        if(networkMode == 1)
            connection.setRequestProperty("X-Online-Host", host);
        connection.setRequestMethod(method);
        connection.setConnectTimeout(1000*60*3);//180s
        connection.setReadTimeout(1000*60*2);
        connection.setRequestProperty("Accept", "text/vnd.wap.wml");
        connection.setRequestProperty("Android-Version", CommonUtil2.buildUserAgent(CommonUtil2.getAppVersion(activity)));
        connection.setRequestProperty("Pragma", "no-cache");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Proxy-Connection", "Keep-Alive");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        if(method.equals("POST"))
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if(sessionCookie != null)
        {
            connection.setRequestProperty("X-Emp-Cookie", sessionCookie);
            connection.setRequestProperty("Cookie", sessionCookie);
        }
        // The signature header is added only for a non-null body once a client MAC key exists.
        if(body != null&& HandshakeClient.clientMacKey!=null)
        {
            String signature = KeyDerivation.macString(body, HandshakeClient.clientMacKey, "HmacSHA1");            
            connection.setRequestProperty("X-EMP-Signature", signature);
        }
        return connection;
    }

    /**
     * Opens and configures the connection used by both execute methods, replacing the connection
     * field. Defaults are Accept text/vnd.wap.wml and, for POST only, Content-Type
     * application/x-www-form-urlencoded. With a client MAC key a String body is signed with
     * macString and a byte[] body with macBytes then Base642. Nothing is sent until the caller
     * writes a body or asks for the status.
     */
    HttpURLConnection openConnectionForBody(String url, String method, String bodyType, String accept,Object body)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException
    {
        String authorization = null;
        String path = null;
        URL parsedUrl = new URL(url);
        // Same credential and path handling as openConnection2.
        int atIndex = parsedUrl.getUserInfo() == null ? -1 : url.indexOf('@');
        if(atIndex != -1)
        {
            int authorityStart = url.indexOf("://");
            authorityStart = authorityStart==-1? 0 : authorityStart+3;
            String userInfo = url.substring(authorityStart, atIndex);
            authorization = (new StringBuilder()).append("Basic ").append(Base642.encodeToString(userInfo.getBytes())).toString();
            url = (new StringBuilder()).append("http://").append(url.substring(atIndex + 1)).toString();
        }
        String host = null;
        if(networkMode == 1)
        {
            int authorityStart = url.indexOf("//") + 2;
            int hostEnd = url.indexOf('/', authorityStart);
            if(hostEnd <= 0)
            {
                int queryStart = url.indexOf('?', authorityStart);
                url = queryStart == -1 ? url.concat("/") : url.substring(0, queryStart).concat("/").concat(url.substring(queryStart));
                hostEnd = url.indexOf('/', authorityStart);
            }
            host = hostEnd <= 0 ? url : url.substring(authorityStart, hostEnd);
            path = url.substring(url.indexOf('/', authorityStart));
            CommonUtil2.debugLogLong("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~");
        }
        if(networkMode == 0){
            connection = (HttpURLConnection)parsedUrl.openConnection();
            CommonUtil2.debugLogLong("~~~~~~~~~~~~~~~~~~CMNET~~~~~~~~~~~~~~~~~~~~~");
        }
        else
        {
            connection = (HttpURLConnection)(new URL("http://10.0.0.172:80".concat(path))).openConnection();
            CommonUtil2.debugLogLong("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~");
        }
		if(connection!=null)connected=true;
		
        if(authorization != null)
            connection.setRequestProperty("Authorization", authorization);
        if(networkMode == 1)
            connection.setRequestProperty("X-Online-Host", host);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", accept==null ? "text/vnd.wap.wml" : accept);
        
        CommonUtil2.debugLogLong("request Accept ---> "+(accept==null ? "text/vnd.wap.wml" : accept));
        connection.setRequestProperty("User-Agent", CommonUtil2.buildUserAgent(CommonUtil2.getAppVersion(activity)));
        connection.setRequestProperty("Pragma", "no-cache");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Proxy-Connection", "Keep-Alive");
        if(method.equals("POST")){
        	connection.setRequestProperty("Content-Type", bodyType==null?"application/x-www-form-urlencoded":bodyType);
        	CommonUtil2.debugLogLong("request Content-Type ---> "+(bodyType==null?"application/x-www-form-urlencoded":bodyType));
        }
       
        if(sessionCookie != null)
        {
            connection.setRequestProperty("X-Emp-Cookie", sessionCookie);
            connection.setRequestProperty("Cookie", sessionCookie);
        }
        if(body != null && HandshakeClient.clientMacKey != null)
        {
            String signature = body instanceof String ? KeyDerivation.macString((String) body, HandshakeClient.clientMacKey, "HmacSHA1")
                    : Base642.encodeToString(KeyDerivation.macBytes((byte[]) body, HandshakeClient.clientMacKey, "HmacSHA1"));
            connection.setRequestProperty("X-Emp-Signature", signature);
        }
        // 180 s to connect and 120 s per read; executeWithHeaders also reuses the read value as
        // its overall retry budget.
        connection.setConnectTimeout(1000*60*3);//180s
        connection.setReadTimeout(1000*60*2);
        // Only whether a cookie is set is logged, never its value.
        CommonUtil2.debugLogLong("request cookie ---> "+(sessionCookie != null ? "<set>" : "null"));
        return connection;
    }

    /**
     * Not synchronized, so it can run while a request holds the lock and close the connection that
     * request is using. Does nothing before the first connection.
     */
    public void disconnect()
    {
        if(connection != null)
            connection.disconnect();
    }

    /**
     * GETs url through openConnection2 into the caller's output buffer and returns that buffer's
     * full contents, gunzipped when marked gzip; any bytes already in the buffer are part of the
     * result. Cancellation before or during the download returns null, and any other failure, a
     * non-200 status included, becomes an IOException. The app parameters are not appended here.
     */
    public synchronized byte[] fetchBytes(String url, ByteArrayOutputStream output, Job job)
        throws IOException
    {
        byte responseBytes[] = null;
        InputStream input = null;
        try
        {
            if(job != null && job.cancelled)
                throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
            // Two attempts, the second only after a WML-typed reply; skipWmlCheck is not consulted
            // here.
            int attemptsLeft = 2;
            do
            {
                attemptsLeft--;
                if(connection != null)
                    connection.disconnect();
                connection = openConnection2(url, null, "GET");
                if(job != null && job.cancelled)
                    throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
                int responseCode = connection.getResponseCode();
                CommonUtil2.debugLogLong((new StringBuilder()).append("ResponseCode--->").append(responseCode).toString());
                if(responseCode != 200)
                {
                    throw new IOException("\u65E0\u6CD5\u8FDE\u63A5\u670D\u52A1\u5668\uff01");
                }
                String contentType = connection.getHeaderField("Content-Type");
                // a WAP gateway page is answered by requesting once more
                if(attemptsLeft > 0 && contentType != null && (contentType.indexOf("text/vnd.wap.wml") != -1 || contentType.indexOf("application/vnd.wap.wmlc") != -1))
                    continue;
                // Here the length is passed to the copy, so a known length is read exactly and
                // reported as progress, while -1 falls back to reading until end of stream.
                long contentLength = connection.getContentLength();
                if(job != null)
                    job.setMax((int)contentLength);
                
                if(!connection.getDoInput())
                    connection.setDoInput(true);
                input = connection.getInputStream();
                if(job != null && job.cancelled)
                    throw new TaskIoException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
                copyStreamWithProgress(input, contentLength, output, job);
                responseBytes = output.toByteArray();
                
                String contentEncoding = connection.getHeaderField("Content-Encoding");
                contentEncoding = contentEncoding==null?"not gzip":contentEncoding;
                CommonUtil2.debugLogLong("encodeing gzip---->"+contentEncoding);
                if (contentEncoding != null && contentEncoding.trim().equals("gzip")) {
                	responseBytes = CommonUtil2.gunzip(responseBytes);
                }
                
                break;
            } while(true);
        }
        catch(TaskIoException taskIoException)
        {
            CommonUtil2.logException(taskIoException);
        }
        catch(SecurityException securityException)
        {
            CommonUtil2.logException(securityException);
            throw new IOException("\u901A\u4FE1\u5F02\u5E38\uff0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\u8BBE\u7F6E\u53CA\u901A\u8BAF\u60C5\u51B5，同时确认您的手机是否允许使用网络");
        }
        catch(ConnectException connectException)
        {
            CommonUtil2.logException(connectException);
            throw new IOException("\u5BF9\u4E0D\u8D77\u60A8\u7684\u7F51\u7EDC不可用，请稍后重试");
        }
        catch(Exception exception)
        {
            CommonUtil2.logException(exception);
            throw new IOException(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(),"httpError"));
        }
        catch(Error error)
        {
            CommonUtil2.debugLogLong(error.toString());
            throw new IOException("\u7CFB\u7EDF\u8D44\u6E90\u4E0D\u8DB3\uff0c\u9000\u51FA\u91CD\u65B0\u767B\u5F55可缓解这个问题.");
        }
        finally
        {
          	try
            {
                if(input != null)
                    input.close();
                if(connection != null)
                    connection.disconnect();
            }
            catch(IOException closeException)
            {
                CommonUtil2.logException(closeException);
            }
        }
        return responseBytes;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown as it is.
        throw (T) throwable;
    }

    static 
    {
        counter1 = 0;
        counter2 = 0;
        counter3 = 0;
    }
}
