// Substitui com.android.volley.request.SimpleMultiPartRequest do fork do Volley (volleyplus,
// não servido aqui): um POST multipart/form-data de verdade com os campos de texto
// (addStringParam) e os arquivos (addFile); a resposta é o corpo como texto.
// HTTP fora de 2xx, falha de conexão ou arquivo ilegível vão para o ErrorListener.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SimpleMultiPartRequest extends Request<String> {

    private final Response.Listener<String> ouvinte;
    private final Map<String, String> campos = new LinkedHashMap<>();
    private final Map<String, String> arquivos = new LinkedHashMap<>();

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.ouvinte = listener;
    }

    public void addStringParam(String name, String value) {
        campos.put(name, value);
    }

    public void addFile(String name, String filePath) {
        arquivos.put(name, filePath);
    }

    @Override
    protected String executar() throws VolleyError {
        String divisa = "----volley" + UUID.randomUUID();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setRequestMethod(metodo == Method.POST ? "POST" : "GET");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + divisa);
            try (DataOutputStream saida = new DataOutputStream(con.getOutputStream())) {
                for (Map.Entry<String, String> c : campos.entrySet()) {
                    saida.write(("--" + divisa + "\r\nContent-Disposition: form-data; name=\"" + c.getKey()
                            + "\"\r\n\r\n" + c.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                for (Map.Entry<String, String> a : arquivos.entrySet()) {
                    File arquivo = new File(a.getValue());
                    String tipo = URLConnection.guessContentTypeFromName(arquivo.getName());
                    saida.write(("--" + divisa + "\r\nContent-Disposition: form-data; name=\"" + a.getKey()
                            + "\"; filename=\"" + arquivo.getName() + "\"\r\nContent-Type: "
                            + (tipo != null ? tipo : "application/octet-stream") + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    saida.write(Files.readAllBytes(arquivo.toPath()));
                    saida.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                saida.write(("--" + divisa + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int codigo = con.getResponseCode();
            InputStream entrada = codigo < 400 ? con.getInputStream() : con.getErrorStream();
            String corpo = ler(entrada);
            if (codigo < 200 || codigo > 299) {
                // A status outside 200 to 299 becomes a VolleyError whose message names the code,
                // e.g. "Erro do servidor: HTTP 404". Volley instead reports such a response as a
                // ServerError that holds the NetworkResponse and has no message text.
                throw new VolleyError("Erro do servidor: HTTP " + codigo);
            }
            return corpo;
        } catch (IOException e) {
            throw new VolleyError(e.toString(), e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static String ler(InputStream entrada) throws IOException {
        if (entrada == null) {
            return "";
        }
        try (InputStream in = entrada) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Override
    protected void entregar(String resposta) {
        if (ouvinte != null) {
            ouvinte.onResponse(resposta);
        }
    }
}
