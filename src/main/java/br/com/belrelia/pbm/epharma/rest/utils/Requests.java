/*
 * Sends HTTP requests with HttpURLConnection and parses every reply body as one JSONObject,
 * whatever the status. Both get and post go through enviar, which first sets the method and
 * headers. enviar then writes the optional UTF-8 body and reads either the success or the error
 * stream. Interpreting the parsed JSON is left to the caller, through Util.validarResponse.
 */
package br.com.belrelia.pbm.epharma.rest.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Requests {

    public static JSONObject get(String url, Map<String, String> headers) throws IOException {
        return enviar("GET", url, headers, null);
    }

    public static JSONObject post(String url, Map<String, String> headers, String body) throws IOException {
        return enviar("POST", url, headers, body);
    }

    // Lê o corpo de qualquer status (o de erro a partir de 400), pois a API responde sempre em JSON.
    private static JSONObject enviar(String metodo, String url, Map<String, String> headers, String body) throws IOException {
        // openConnection does not contact the server yet; the request is sent by getOutputStream
        // or getResponseCode.
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexao.setRequestMethod(metodo);
            // headers must not be null; an empty map sends only what the connection adds itself.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conexao.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only post passes a body. setDoOutput must precede getOutputStream, and setting
            // Content-Type after the caller's headers replaces any value they gave.
            if (body != null) {
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json");
                try (OutputStream saida = conexao.getOutputStream()) {
                    saida.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if no body did. The chosen stream must hold a JSON
            // object, since an array or plain text makes the JSONTokener parse throw
            // JSONException.
            InputStream entrada = conexao.getResponseCode() >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
            try (InputStreamReader leitor = new InputStreamReader(entrada, StandardCharsets.UTF_8)) {
                return new JSONObject(new JSONTokener(leitor));
            }
        } finally {
            // disconnect in finally runs after the reader has closed and also when writing,
            // reading or parsing throws.
            conexao.disconnect();
        }
    }
}
