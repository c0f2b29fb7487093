/*
 * Edits a transfer line of a service order. The intent's extras fill the driver, vehicle, places,
 * kilometres and prices, and two pickers, told apart by request codes 6 and 7, replace the driver
 * or the vehicle. Saving first validates the fields and recomputes the total as kilometres times
 * price per kilometre. A background task then updates the tblordemservico_itens row whose Id came
 * in the extras and marks it CONCLUIDO. MotoristaId and VeiculoId are kept in fields between
 * picker returns and the update, and the task's outcome reaches onPostExecute through success.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.osfuneraria.Utilitarios.DBConection;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class OrdemServico_TrasladoEditar extends Activity {

    DBConection dbConection;
    EditText edtKmRodados, edtValorKm, edtValorKmTotal, edtLocalDestino, edtLocalBusca;
    TextView tvTipoTraslado, tvMotorista, tvVeiculo;

    /**
     * Key of the row to update; getInt yields 0 when Chave_Id is absent, and the update then
     * targets Id 0.
     */
    int Id;
    /**
     * Set from the extras and replaced by picker results; they are bound with String.valueOf, so a
     * missing id is written as the text "null".
     */
    String MotoristaId, VeiculoId;

    private boolean success = false;
    private static final int REQUEST_MOTORISTA = 6;
    private static final int REQUEST_VEICULO = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_traslado_editar);
        dbConection = new DBConection();
        edtLocalBusca = (EditText) findViewById(R.id.edtLocalBusca);
        edtLocalDestino = (EditText) findViewById(R.id.edtLocalDestino);
        edtKmRodados = (EditText) findViewById(R.id.edtKmRodados);
        tvTipoTraslado = (TextView) findViewById(R.id.tvTipoTraslado);
        tvMotorista =  (TextView) findViewById(R.id.tvMotorista);
        tvVeiculo =  (TextView) findViewById(R.id.tvVeiculo);
        edtValorKm =  (EditText) findViewById(R.id.edtValorKm);
        edtValorKmTotal =  (EditText) findViewById(R.id.edtValorKmTotal);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            Id = bundle.getInt("Chave_Id");
            tvTipoTraslado.setText(bundle.getString("Chave_Tipo"));
            MotoristaId = bundle.getString("Chave_FuncionarioId");
            tvMotorista.setText(bundle.getString("Chave_Motorista"));
            tvVeiculo.setText(bundle.getString("Chave_Veiculo"));
            VeiculoId = bundle.getString("Chave_VeiculoId");
            // ""+ writes the text "null" into the field when the extra is missing; the destination,
            // which the generated transfers leave empty, starts blank instead.
            edtLocalBusca.setText(""+bundle.getString("Chave_LocalOrigem"));
            edtLocalDestino.setText(bundle.getString("Chave_LocalDestino", ""));
            // Missing numeric extras read as 0 and 0.0. The fields then show "0" and "0.0", which
            // parse at save time and give a total of 0.0.
            edtKmRodados.setText(""+bundle.getInt("Chave_KmRodado"));
            edtValorKm.setText(""+bundle.getDouble("Chave_ValorKm"));
            edtValorKmTotal.setText(""+bundle.getDouble("Chave_ValorTotal"));

            System.out.println("Dados " + MotoristaId + "  - - " + VeiculoId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Recebe o retorno do motorista selecionado
        if (requestCode == REQUEST_MOTORISTA) {
            if (resultCode == RESULT_OK) {
                tvMotorista.setText(data.getStringExtra("Chave_Funcionario"));
                MotoristaId = data.getStringExtra("Chave_FuncionarioId");
            }

        }

        //Recebe o retorno do veiculo selecionado
        if (requestCode == REQUEST_VEICULO) {
            if (resultCode == RESULT_OK) {
                tvVeiculo.setText(data.getStringExtra("Chave_Veiculo"));
                VeiculoId = data.getStringExtra("Chave_VeiculoId");
            }

        }

    }


    public void AbrirEscolherMotorista(View v) {
        Intent intent = new Intent(this, Funcionario_Pesquisar.class);
        // The result arrives under REQUEST_MOTORISTA, and onActivityResult reads it from the
        // Chave_Funcionario and Chave_FuncionarioId extras.
        startActivityForResult(intent, REQUEST_MOTORISTA);

    }

    public void AbrirEscolherVeiculo(View v) {
        Intent intent = new Intent(this, Veiculos_Pesquisa.class);
        // The result arrives under REQUEST_VEICULO, and onActivityResult reads it from the
        // Chave_Veiculo and Chave_VeiculoId extras.
        startActivityForResult(intent, REQUEST_VEICULO);

    }

    public void SalvarDados(View v) {
        String Bloqueia = CriticaCampos();
        //Verifica se os campos nao esta vazio
        if (Bloqueia.equals("LIBERADO")) {
            // A new task is started on each valid tap, because an AsyncTask instance runs only
            // once.
            AtualizarDados grupoDados = new AtualizarDados();
            grupoDados.execute("");


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(OrdemServico_TrasladoEditar.this);
            builder.setMessage("Atualizacao NEGADA, Cadastro faltando dados, verifique!!!: ");
            builder.setNeutralButton("OK", null);
            builder.show();

        }

    }

    // Critica os Itens digitados pelo usuario e recalcula o valor total
    public String CriticaCampos() {
        // Each check runs whatever the earlier ones found, so all problems are marked at once.
        String status = "LIBERADO";

        // Checks the displayed names, not MotoristaId or VeiculoId, so names from the extras pass
        // even when the ids are missing.
        if (tvMotorista.getText().toString().trim().equalsIgnoreCase("")) {
            tvMotorista.setBackgroundResource(R.drawable.borda_edittext_erro);
            status = "PENDENTE";
        } else {
            tvMotorista.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (tvVeiculo.getText().toString().trim().equalsIgnoreCase("")) {
            tvVeiculo.setBackgroundResource(R.drawable.borda_edittext_erro);
            tvVeiculo.requestFocus();
            status = "PENDENTE";
        } else {
            tvVeiculo.setBackgroundResource(R.drawable.borda_edittext);
        }

        // The km and price-per-km fields are parsed even when the other checks fail. Empty or
        // non-numeric text leaves the save PENDENTE, and nothing is saved.
        try {
            // For 120 km at 2.5 per km the total is 300.0, written as "300.0" into the total
            // field, which is the value the update sends. A total typed by hand is replaced on
            // every save attempt. Comma decimals such as "2,5" fail Double.valueOf.
            Double KM = Double.valueOf(edtKmRodados.getText().toString());
            Double ValorKM = Double.valueOf(edtValorKm.getText().toString());
            Double Total = KM * ValorKM;
            edtValorKmTotal.setText(""+Total);
        } catch (NumberFormatException e) {
            status = "PENDENTE";
        }

        return status;

    }

    /**
     * Runs the update off the UI thread. The result is null on success; otherwise it is the
     * no-connection text or the exception message.
     */
    private class AtualizarDados extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_TrasladoEditar.this);
                if (con == null) {
                    msg = "Sem conexão com o servidor";
                    success = false;
                } else {
                    // SituacaoTraslado is set to CONCLUIDO by the SQL itself, so every save marks
                    // the transfer concluded; columns not listed keep their values.
                    String query = "UPDATE tblordemservico_itens SET PrestadorServicoId =?," +
                            " Motorista =?, VeiculoId =?," +
                            " Veiculo =?, LocalOrigem =?," +
                            " LocalDestino =?, Quantidade =?," +
                            " ValorUnitario =?, ValorTotal =?," +
                            " SituacaoTraslado ='CONCLUIDO' WHERE Id =?";

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, String.valueOf(MotoristaId));
                    preparedStatement.setString(2, tvMotorista.getText().toString());
                    preparedStatement.setString(3, String.valueOf(VeiculoId));
                    preparedStatement.setString(4, tvVeiculo.getText().toString());
                    // Both places are stored in upper case, while the text in the fields is left
                    // as typed.
                    preparedStatement.setString(5, edtLocalBusca.getText().toString().toUpperCase());
                    preparedStatement.setString(6, edtLocalDestino.getText().toString().toUpperCase());
                    // Quantidade takes the kilometres and ValorUnitario the price per km, both as
                    // strings, so the database does the conversion.
                    preparedStatement.setString(7, edtKmRodados.getText().toString());
                    preparedStatement.setString(8, edtValorKm.getText().toString());
                    preparedStatement.setString(9, edtValorKmTotal.getText().toString());
                    // The only value bound as a number. If no row has this Id, the update changes
                    // nothing and success is still set.
                    preparedStatement.setInt(10, Id);
                    preparedStatement.executeUpdate();
                    success = true;
                    con.close();
                }
            } catch (Exception e) {
                msg = e.getMessage();
                success = false;
            }

            // Null on success, because msg is not set on that path.
            return msg;
        }

        /**
         * Returns RESULT_OK and closes the screen only when the update ran. A failure produces a
         * toast and the screen stays open with the entries.
         */
        @Override
        protected void onPostExecute(String msg) {
            if (msg != null) {
                Toast.makeText(OrdemServico_TrasladoEditar.this, "atualizar Dados: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                if (success) {
                    Toast.makeText(OrdemServico_TrasladoEditar.this, "Dados Salvos", Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

            } catch (Exception e2) {
            }
        }
    }

}
