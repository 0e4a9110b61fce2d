/*
 * Builds an Apache HttpClient request from a Request and runs it on the injected client.
 * createRequest chooses the verb from the request's method code and attaches the body and
 * Content-Type. execute then applies the headers, calls the prepareRequest hook, sets the timeouts
 * and returns the raw response, letting IOException propagate.
 */
package com.welvatra.core.transport;

import com.welvatra.core.Request;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTransport
  implements HttpExecutor
{
  protected final HttpClient client;

  public HttpTransport(HttpClient httpClient)
  {
    this.client = httpClient;
  }

  private static void applyBody(HttpEntityEnclosingRequestBase httpRequest, Request request)
  {
    byte[] body = request.getBody();
    if (body != null)
      httpRequest.setEntity(new ByteArrayEntity(body));
  }

  private static void applyHeaders(HttpUriRequest httpRequest, Map headers)
  {
    Iterator iterator = headers.keySet().iterator();
    while (iterator.hasNext())
    {
      String name = (String)iterator.next();
      httpRequest.setHeader(name, (String)headers.get(name));
    }
  }

  static HttpUriRequest createRequest(Request request, Map additionalHeaders)
  {
    HttpUriRequest httpRequest;
    // Codes map as follows: -1 gives POST or GET, 0 gives GET, 1 gives POST and 3 gives DELETE.
    // Code 2 leaves the switch and reaches the PUT code below, and any other code throws
    // IllegalStateException.
    switch (request.getMethod())
    {
    default:
      throw new IllegalStateException("Unknown request method.");
    case -1:
      // POST when a post body is present, otherwise GET
      byte[] postBody = request.getPostBody();
      // A POST uses the post body and its own content type; a null post body turns the request
      // into a plain GET.
      if (postBody != null)
      {
        HttpPost post = new HttpPost(request.getUrl());
        post.addHeader("Content-Type", request.getPostBodyContentType());
        post.setEntity(new ByteArrayEntity(postBody));
        httpRequest = post;
        return httpRequest;
      }
      httpRequest = new HttpGet(request.getUrl());
      return httpRequest;
    case 0:
      httpRequest = new HttpGet(request.getUrl());
      return httpRequest;
    case 3:
      httpRequest = new HttpDelete(request.getUrl());
      return httpRequest;
    case 1:
      httpRequest = new HttpPost(request.getUrl());
      ((HttpPost)httpRequest).addHeader("Content-Type", request.getBodyContentType());
      applyBody((HttpPost)httpRequest, request);
      return httpRequest;
    case 2:
    }
    httpRequest = new HttpPut(request.getUrl());
    ((HttpPut)httpRequest).addHeader("Content-Type", request.getBodyContentType());
    applyBody((HttpPut)httpRequest, request);
    return httpRequest;
  }

  @Override
  public HttpResponse execute(Request request, Map additionalHeaders) throws IOException
  {
    HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
    // setHeader replaces a header of the same name, so request headers win over additionalHeaders,
    // and either map can replace the Content-Type set in createRequest.
    applyHeaders(httpRequest, additionalHeaders);
    applyHeaders(httpRequest, request.getHeaders());
    // This runs after the headers are set and before the timeouts, so any timeout a subclass sets
    // in the params here is overwritten.
    prepareRequest(httpRequest);
    HttpParams httpParams = httpRequest.getParams();
    int timeoutMs = request.getTimeoutMs();
    // The connect timeout is fixed at 5000 ms; only the socket read timeout comes from the
    // request.
    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
    return this.client.execute(httpRequest);
  }

  // Hook for subclasses to adjust the request before it is sent
  protected void prepareRequest(org.apache.http.client.methods.HttpUriRequest httpRequest)
  {
  }
}
