/*
 * Supplies temporary OSS credentials by fetching JSON over HTTP from a configured URL each time
 * getFederationToken runs. It reads the whole body, decodes it as UTF-8, unwraps an optional
 * nested object, and builds an OSSFederationToken from four string fields. Any failure along the
 * way (connection, timeout, bad JSON or a missing field) becomes one ClientException carrying the
 * cause. The connection is disconnected in finally whether the fetch succeeds or fails.
 */
package com.obrevo.worker.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the temporary OSS credentials (STS) from the app server's token endpoint. The reply is
 * the STS JSON {AccessKeyId, AccessKeySecret, SecurityToken, Expiration}, at the top level or
 * under "data"; the OSS client calls this again when the token runs out.
 */
public class STSGetter extends OSSFederationCredentialProvider {

    private final String stsServer;

    public STSGetter(String stsServer) {
        this.stsServer = stsServer;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(stsServer).openConnection();
            // Connect and read are each limited to 15 seconds. A stalled server ends in a timeout
            // exception, which the catch below rethrows as a ClientException.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            InputStream input = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            input.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // "data" wins over "Credentials"; with neither, the top level is used. For example,
            // {"data":{"AccessKeyId":…}} reads the inner object.
            if (json.optJSONObject("data") != null) {
                json = json.optJSONObject("data");
            } else if (json.optJSONObject("Credentials") != null) {
                json = json.optJSONObject("Credentials");
            }
            // getString throws when a key is absent, so a partial reply fails instead of producing
            // a token with missing fields.
            String ak = json.getString("AccessKeyId");
            String sk = json.getString("AccessKeySecret");
            String token = json.getString("SecurityToken");
            String expiration = json.getString("Expiration");
            return new OSSFederationToken(ak, sk, token, expiration);
        } catch (Exception e) {
            throw new ClientException("STS token could not be fetched from " + stsServer, e);
        } finally {
            // conn stays null when building the URL or opening the connection throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
