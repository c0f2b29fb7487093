// Substitui o servidor de imagens da empresa (preferência IpServidorImagens, http://<IpServidorImagens>/...)
// e os serviços web do fornecedor que o app chama por um endereço fixo (.../webservices/autenticacaoapp/
// downloadimagens.php, atualizarapps.php, login.php), alcançados pela configuração de proxy da JVM
// (http.proxyHost/http.proxyPort), por isso aceita pedidos na forma absoluta (POST http://host/...).
//
//   GET  /imagens/<EmpresaId>/..., /apps/OrdemServico/app-release.apk   arquivos da pasta
//   POST /uploads.php, /uploads2.php   multipart: arquivo "image", campos diretorio e nomearquivo
//        (sem nomearquivo: o nome do arquivo enviado); grava em <pasta><diretorio><nome> e
//        responde {"message":"Imagem Recebida"}
//   POST .../downloadimagens.php   CodigoAtivacao=<EmpresaId>: lista <pasta>/imagens/<EmpresaId>/imagens/
//        como [{"NomeArquivo":..., "EnderecoImagem":"http://<este servidor>/imagens/<EmpresaId>/imagens/"}]
//   POST .../atualizarapps.php     acrescenta o relato do login (parâmetros) a <pasta>/atualizarapps.log
//   POST .../login.php             ativação (licença): recusa sempre, com a lista vazia "[]" que o app
//        lê como "Empresa não localizada"
//   CONNECT (proxy https)          não atendido (a conexão é fechada): nada sai desta máquina
//
// Uso (Java 17): java stubs/servidor/ServidorImagens.java <porta> <pasta>   (escuta em 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class ServidorImagens {

    static Path pasta;

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        pasta = Path.of(args.length > 1 ? args[1] : "target/servidor").toAbsolutePath().normalize();
        Files.createDirectories(pasta);
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 50);
        servidor.createContext("/", ServidorImagens::atender);
        servidor.setExecutor(Executors.newFixedThreadPool(8));
        servidor.start();
        System.out.println("Servidor de imagens em 127.0.0.1:" + porta + ", pasta " + pasta);
    }

    static void atender(HttpExchange tx) throws IOException {
        try {
            String metodo = tx.getRequestMethod();
            String caminho = tx.getRequestURI().getPath();
            if ((metodo.equals("GET") || metodo.equals("HEAD"))
                    && (caminho.startsWith("/imagens/") || caminho.startsWith("/apps/"))) {
                enviarArquivo(tx, caminho);
            } else if (metodo.equals("POST") && (caminho.equals("/uploads.php") || caminho.equals("/uploads2.php"))) {
                receberUpload(tx);
            } else if (metodo.equals("POST") && caminho.endsWith("/webservices/autenticacaoapp/downloadimagens.php")) {
                listarImagens(tx);
            } else if (metodo.equals("POST") && caminho.endsWith("/webservices/autenticacaoapp/atualizarapps.php")) {
                registrarAtualizacao(tx);
            } else if (metodo.equals("POST") && caminho.endsWith("/webservices/autenticacaoapp/login.php")) {
                tx.getRequestBody().readAllBytes();
                responder(tx, 200, "application/json", "[]");
            } else {
                responder(tx, 404, "text/plain", "não encontrado: " + caminho);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responder(tx, 500, "application/json", "{\"message\":\"" + json(String.valueOf(e.getMessage())) + "\"}");
        } finally {
            tx.close();
        }
    }

    /** Caminho dentro da pasta, ou null se sair dela. */
    static Path dentro(String relativo) {
        Path p = pasta.resolve(relativo.replaceFirst("^/+", "")).normalize();
        return p.startsWith(pasta) ? p : null;
    }

    static void enviarArquivo(HttpExchange tx, String caminho) throws IOException {
        Path arquivo = dentro(caminho);
        if (arquivo == null || !Files.isRegularFile(arquivo)) {
            responder(tx, 404, "text/plain", "não encontrado: " + caminho);
            return;
        }
        String tipo = Files.probeContentType(arquivo);
        tx.getResponseHeaders().set("Content-Type", tipo != null ? tipo : "application/octet-stream");
        byte[] corpo = Files.readAllBytes(arquivo);
        if (tx.getRequestMethod().equals("HEAD")) {
            tx.sendResponseHeaders(200, -1);
            return;
        }
        tx.sendResponseHeaders(200, corpo.length);
        try (OutputStream out = tx.getResponseBody()) {
            out.write(corpo);
        }
    }

    static void receberUpload(HttpExchange tx) throws IOException {
        String tipo = String.valueOf(tx.getRequestHeaders().getFirst("Content-Type"));
        int b = tipo.indexOf("boundary=");
        if (!tipo.startsWith("multipart/form-data") || b < 0) {
            responder(tx, 400, "application/json", "{\"message\":\"Envie multipart/form-data\"}");
            return;
        }
        String divisa = tipo.substring(b + 9).replace("\"", "").split(";")[0].trim();
        Map<String, String> campos = new LinkedHashMap<>();
        Parte imagem = null;
        for (Parte parte : partes(tx.getRequestBody().readAllBytes(), divisa)) {
            if (parte.nomeArquivo != null) {
                if (parte.nome.equals("image")) imagem = parte;
            } else {
                campos.put(parte.nome, new String(parte.dados, StandardCharsets.UTF_8));
            }
        }
        if (imagem == null) {
            responder(tx, 400, "application/json", "{\"message\":\"Nenhuma imagem recebida\"}");
            return;
        }
        String nome = campos.getOrDefault("nomearquivo", imagem.nomeArquivo);
        Path destino = dentro(campos.getOrDefault("diretorio", "/") + "/" + nome);
        if (nome.isEmpty() || nome.contains("/") || nome.contains("\\") || destino == null) {
            responder(tx, 400, "application/json", "{\"message\":\"Destino inválido\"}");
            return;
        }
        Files.createDirectories(destino.getParent());
        Files.write(destino, imagem.dados);
        System.out.println("recebido " + pasta.relativize(destino) + " (" + imagem.dados.length + " bytes)");
        responder(tx, 200, "application/json", "{\"message\":\"Imagem Recebida\"}");
    }

    static void listarImagens(HttpExchange tx) throws IOException {
        String empresa = formulario(tx).getOrDefault("CodigoAtivacao", "");
        List<String> itens = new ArrayList<>();
        Path dir = empresa.matches("[A-Za-z0-9_.-]+") && !empresa.contains("..")
                ? dentro("imagens/" + empresa + "/imagens") : null;
        if (dir != null && Files.isDirectory(dir)) {
            InetSocketAddress local = tx.getLocalAddress();
            String endereco = "http://" + local.getAddress().getHostAddress() + ":" + local.getPort()
                    + "/imagens/" + empresa + "/imagens/";
            try (Stream<Path> arquivos = Files.list(dir)) {
                arquivos.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted()
                        .forEach(n -> itens.add("{\"NomeArquivo\":\"" + json(n) + "\",\"EnderecoImagem\":\""
                                + json(endereco) + "\"}"));
            }
        }
        responder(tx, 200, "application/json", "[" + String.join(",", itens) + "]");
    }

    static void registrarAtualizacao(HttpExchange tx) throws IOException {
        Map<String, String> relato = formulario(tx);
        relato.remove("api_token");
        Files.writeString(pasta.resolve("atualizarapps.log"), LocalDateTime.now() + " " + relato + "\n",
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        responder(tx, 200, "application/json", "{\"message\":\"Dados atualizados\"}");
    }

    static Map<String, String> formulario(HttpExchange tx) throws IOException {
        Map<String, String> campos = new LinkedHashMap<>();
        String corpo = new String(tx.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String par : corpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) {
                campos.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    static final class Parte {
        String nome, nomeArquivo;
        byte[] dados;
    }

    /** Separa o corpo multipart/form-data nas suas partes. */
    static List<Parte> partes(byte[] corpo, String divisa) {
        List<Parte> lista = new ArrayList<>();
        byte[] marca = ("--" + divisa).getBytes(StandardCharsets.ISO_8859_1);
        int i = indice(corpo, marca, 0);
        while (i >= 0) {
            int inicio = i + marca.length;
            if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-') break;
            int fimCabecalho = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            int proxima = indice(corpo, marca, inicio);
            if (fimCabecalho < 0 || proxima < 0) break;
            String cabecalho = new String(corpo, inicio, fimCabecalho - inicio, StandardCharsets.UTF_8);
            Parte p = new Parte();
            p.nome = atributo(cabecalho, "name");
            p.nomeArquivo = atributo(cabecalho, "filename");
            int fimDados = proxima - 2; // tira o \r\n antes da divisa
            p.dados = java.util.Arrays.copyOfRange(corpo, fimCabecalho + 4, Math.max(fimCabecalho + 4, fimDados));
            if (p.nome != null) lista.add(p);
            i = proxima;
        }
        return lista;
    }

    static String atributo(String cabecalho, String nome) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[;\\s]" + nome + "=\"([^\"]*)\"").matcher(cabecalho);
        return m.find() ? m.group(1) : null;
    }

    static int indice(byte[] dados, byte[] alvo, int de) {
        fora:
        for (int i = de; i <= dados.length - alvo.length; i++) {
            for (int j = 0; j < alvo.length; j++) {
                if (dados[i + j] != alvo[j]) continue fora;
            }
            return i;
        }
        return -1;
    }

    static String json(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    static void responder(HttpExchange tx, int codigo, String tipo, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        tx.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        tx.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = tx.getResponseBody()) {
            out.write(bytes);
        }
    }
}
