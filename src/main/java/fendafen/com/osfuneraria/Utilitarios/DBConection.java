package fendafen.com.osfuneraria.Utilitarios;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Abre uma conexão JDBC nova com o banco da empresa, com os dados que a ativação
 * (BoasVindas) gravou nas preferências. Quando TipodeConexao não é MYSQL, usa o
 * servidor de terceiros (IpTerc, PortaTerc, UsuarioTer, SenhaTerc, DBTerc).
 * Devolve null quando não conecta; as telas tratam o null.
 */
public class DBConection {

    public Connection CON(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String TipodeConexao = prefs.getString("TipodeConexao", "");
        // An empty TipodeConexao (nothing stored) counts as MYSQL, so the company server keys are
        // used.
        boolean Terceiros = !TipodeConexao.isEmpty() && !TipodeConexao.equals("MYSQL");

        String Ip = prefs.getString(Terceiros ? "IpTerc" : "IpServidor", "");
        // 3306 is MySQL's default port, used when no port was stored.
        String Porta = prefs.getString(Terceiros ? "PortaTerc" : "PortaServidor", "3306");
        String Usuario = prefs.getString(Terceiros ? "UsuarioTer" : "UsuarioServidor", "");
        String Senha = prefs.getString(Terceiros ? "SenhaTerc" : "SenhaUsuarioServidor", "");
        String Banco = prefs.getString(Terceiros ? "DBTerc" : "BancoDadosServidor", "");

        try {
            Class.forName("com.mysql.jdbc.Driver");
            return DriverManager.getConnection("jdbc:mysql://" + Ip + ":" + Porta + "/" + Banco
                    + "?useUnicode=true&characterEncoding=UTF-8&useSSL=false", Usuario, Senha);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Every failure, including wrong credentials or an unreachable host, becomes null; the
            // stack trace goes only to the log.
            return null;
        }
    }
}
