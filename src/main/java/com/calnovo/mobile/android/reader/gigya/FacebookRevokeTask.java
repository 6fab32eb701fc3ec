package com.calnovo.mobile.android.reader.gigya;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;

/**
 * Sends a Graph DELETE for the given id on a worker thread and hands the text reply to the
 * listener. The Graph address is the "GraphUrl" setting, as the service's is "BaseUrl".
 */
final class FacebookRevokeTask extends AsyncTask {

    private String userId;
    private String accessToken;
    private ToggleCallback listener;

    @Override
    protected final Object doInBackground(final Object... params) {
        return sendRevokeRequest();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // A null result means the request threw. In that case the listener is told of failure.
        String response = (String)result;
        if (response != null) {
            // Only a body of exactly "true" counts as success. The saved share record is cleared
            // before the listener is told.
            if (response.equals("true")) {
                ArticleShareRecord.clearLastArticle();
                listener.onResult(true);
            } else {
                listener.onResult(false);
            }
        } else {
            listener.onResult(false);
        }
    }

    public FacebookRevokeTask(String userId, String accessToken, ToggleCallback listener) {
        super();
        this.userId = userId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    /**
     * Runs on the worker thread. Returns null on a protocol or I/O failure.
     */
    private String sendRevokeRequest() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpDelete httpDelete = new HttpDelete(
                App.loadSharedPreference("GraphUrl", "https://graph.facebook.com/") + userId
                        + "?access_token=" + accessToken);

        String result = null;

        try {
            HttpResponse response = httpClient.execute(httpDelete);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
        } catch (final ClientProtocolException ex) {
            ex.printStackTrace();
        } catch (final IOException ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
