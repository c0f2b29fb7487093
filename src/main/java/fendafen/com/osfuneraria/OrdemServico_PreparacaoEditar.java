/*
 * Adds a preparation line to a service order. The screen is filled from the launching intent's
 * extras, and the provider is picked from the employee search screen unless the toggle is checked.
 * The save button validates the fields, then an INSERT into tblordemservico_itens runs on a
 * background task. PrestadorServicoId is set first by the extras and replaced by each picker
 * result, and the task reads it together with the current field values when it runs. The task's
 * outcome reaches onPostExecute through the success field, which decides whether the screen
 * returns RESULT_OK and closes.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import fendafen.com.osfuneraria.Utilitarios.DBConection;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class OrdemServico_PreparacaoEditar extends Activity {


    /**
     * Request code for the employee picker; onActivityResult accepts a result only when it carries
     * this code, so any other return leaves the provider untouched.
     */
    private static final int REQUEST_PREPARADOR = 5;
    DBConection dbConection;
    EditText edtPrestadorServico, edtObs, edtValor, edtValorCusto;
    Spinner spnTipoPreparacao;
    ToggleButton tbTipoPrestadorServico;
    LinearLayout llTipoPreparacao;

    /**
     * These start as empty strings, but a missing extra makes getString return null, and the
     * insert then binds PrestadorServicoId as the text "null" through String.valueOf.
     */
    String Id = "", PrestadorServicoId = "", OrdemServicoId="", TipoPrestadorServico="";

    /**
     * Written by the background task and read in onPostExecute; AsyncTask runs the two in that
     * order, so the read sees the outcome of the same save.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_preparacao_editar);
        dbConection = new DBConection();
        edtPrestadorServico = (EditText) findViewById(R.id.edtPrestadorServico);
        edtObs = (EditText) findViewById(R.id.edtObs);
        edtValor = (EditText) findViewById(R.id.edtValor);
        edtValorCusto = (EditText) findViewById(R.id.edtValorCusto);
        tbTipoPrestadorServico  = (ToggleButton)findViewById(R.id.tbTipoPrestadorServico);
        spnTipoPreparacao  = (Spinner)findViewById(R.id.spnTipoPreparacao);
        llTipoPreparacao  = (LinearLayout)findViewById(R.id.llTipoPreparacao);
        Bundle bundle = this.getIntent().getExtras();

        // Without extras every field stays blank, and the provider id stays empty unless a picker
        // result arrives.
        if (bundle != null) {
            //Carrega os dados recebidos
            Id = bundle.getString("Chave_Id");
            OrdemServicoId = bundle.getString("Chave_OrdemServicoId");
            PrestadorServicoId = bundle.getString("Chave_PrestadorId");
            // The extras are read by key exactly as written: Chave_Tipo fills the observation
            // field, Chave_Motorista the value and Chave_Veiculo the cost.
            edtObs.setText( bundle.getString("Chave_Tipo"));
            edtValor.setText(bundle.getString("Chave_Motorista"));
            edtValorCusto.setText(bundle.getString("Chave_Veiculo"));

            // Matches the TipoPreparacao extra against the spinner's entries; when nothing
            // matches, position 0 is selected.
            spnTipoPreparacao.setSelection(getSpinnerIndex(spnTipoPreparacao, bundle.getString("TipoPreparacao")));
            // Replaced at save time by a value taken from the toggle, so the value read here never
            // reaches the database.
            TipoPrestadorServico = bundle.getString("Chave_PrestadorId");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Recebe o retorno do funcionario selecionado
        if (requestCode == REQUEST_PREPARADOR) {
            // The data intent is read only with RESULT_OK, so a cancelled picker leaves both the
            // provider name and the id as they were.
            if (resultCode == RESULT_OK) {
                edtPrestadorServico.setText(data.getStringExtra("Chave_Funcionario"));
                PrestadorServicoId = data.getStringExtra("Chave_FuncionarioId");
            }
        }
    }

    /**
     * Linear, case-insensitive search on each entry's toString. For entries A, B, C the item "b"
     * gives 1, while "d" or a null item gives 0, which is the same result as a match on the first
     * entry.
     */
    private int getSpinnerIndex(Spinner spinner, String item)
    {
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(item)){
                index = i;
                break;
            }
        }
        return index;
    }

    public void AbrirEscolherPrestador(View v) {
        // With the toggle checked the tap does nothing, so the provider name comes from the text
        // field and PrestadorServicoId is unchanged.
        if(!tbTipoPrestadorServico.isChecked()){
            Intent intent = new Intent(this, Funcionario_Pesquisar.class);
            startActivityForResult(intent, REQUEST_PREPARADOR);
        }
    }

    /**
     * The "Dados Salvos" toast is shown after the insert, only when it ran.
     */
    public void SalvarDados(View v) {
        // Validation runs on the UI thread before any task starts; a PENDENTE result shows the
        // dialog and nothing is written.
        String Bloqueia = CriticaCampos();
        //Verifica se os campos não estão vazio
        if (Bloqueia.equals("LIBERADO")) {
            // A new task is created on each valid tap, because an AsyncTask instance can be
            // executed only once.
            AtualizarDados grupoDados = new AtualizarDados();
            grupoDados.execute("");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(OrdemServico_PreparacaoEditar.this);
            builder.setMessage("Atualizacao NEGADA, Cadastro faltando dados, verifique!!!: ");
            builder.setNeutralButton("OK", null);
            builder.show();

        }

    }

    // Critica os Itens digitados pelo usuario
    public String CriticaCampos() {
        // Every check runs even after one fails, so all empty fields get their error border in one
        // pass; status only ever moves from LIBERADO to PENDENTE.
        String status = "LIBERADO";

        // Checks the provider's text, not PrestadorServicoId.
        if(edtPrestadorServico.getText().toString().trim().equalsIgnoreCase("")) {
            edtPrestadorServico.setBackgroundResource(R.drawable.borda_edittext_erro);
            status = "PENDENTE";
        }else{
            edtPrestadorServico.setBackgroundResource(R.drawable.borda_edittext);
        }

        if(edtValor.getText().toString().trim().equalsIgnoreCase("")) {
            edtValor.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtValor.requestFocus();
            status = "PENDENTE";
        }else{
            edtValor.setBackgroundResource(R.drawable.borda_edittext);
        }

        // Compares the selected entry with the placeholder SELECIONE, case-sensitively. This focus
        // request comes after the value field's, so the spinner takes focus when both fail. The
        // cost and observation fields are not checked, so an empty cost is sent as an empty
        // string.
        if(spnTipoPreparacao.getSelectedItem().equals("SELECIONE")) {
            llTipoPreparacao.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            llTipoPreparacao.requestFocus();
            status = "PENDENTE";
        }else{
            llTipoPreparacao.setBackgroundResource(R.drawable.borda_edittext);
        }

        return status;

    }

    /**
     * Runs the insert off the UI thread. The result is null on success; otherwise it is the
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
                // Registers the MySQL JDBC driver; if the class cannot be loaded, the exception
                // becomes msg like any other failure.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_PreparacaoEditar.this);
                if (con == null) {
                    msg = "Sem conexão com o servidor";
                    success = false;
                } else {
                    // The toggle is read on the background thread when the task runs: TERCERIZADO
                    // when checked, FUNCIONARIO otherwise.
                    if (tbTipoPrestadorServico.isChecked()) {
                        TipoPrestadorServico = "TERCERIZADO";
                    }else{
                        TipoPrestadorServico = "FUNCIONARIO";
                    }
                    // ProdutoId '0000', Tipo 'PREPARACAO' and Quantidade '1' are fixed in the SQL,
                    // which leaves nine placeholders. With a quantity of one, the value field
                    // feeds both unit price and total, and the spinner text feeds both Descricao
                    // and TipoPreparacao.
                    String query = "INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Tipo, Descricao, Quantidade, ValorUnitario, ValorTotal, ValorCusto, TipoPrestadorServico, PrestadorServicoId, PrestadorServico, TipoPreparacao ) values (?,'0000','PREPARACAO',?,'1',?,?,?,?,?,?,?  )";
                    System.out.println("Resultado query " +query);
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    // Every value is bound as a string, so converting it to the column types is
                    // left to the database.
                    preparedStatement.setString(1, String.valueOf(OrdemServicoId));
                    preparedStatement.setString(2, String.valueOf(spnTipoPreparacao.getSelectedItem()));
                    preparedStatement.setString(3, edtValor.getText().toString());
                    preparedStatement.setString(4, edtValor.getText().toString());
                    preparedStatement.setString(5, edtValorCusto.getText().toString());
                    preparedStatement.setString(6, String.valueOf(TipoPrestadorServico));
                    preparedStatement.setString(7, String.valueOf(PrestadorServicoId));
                    preparedStatement.setString(8, edtPrestadorServico.getText().toString());
                    preparedStatement.setString(9, String.valueOf(spnTipoPreparacao.getSelectedItem()));
                    preparedStatement.executeUpdate();
                    // Set only after executeUpdate returns. An SQLException skips this and puts
                    // its message in msg; if that message is null, neither toast appears and the
                    // screen stays open.
                    success = true;
                    con.close();
                }
            } catch (Exception e) {
                msg = e.getMessage();
                success = false;
            }

            // Null on success, because msg is never assigned on that path.
            return msg;
        }

        /**
         * Returns RESULT_OK and closes the screen only when the insert ran. A failure, a null
         * connection included, produces a toast and the screen stays open with the entries.
         */
        @Override
        protected void onPostExecute(String msg) {
            if (msg != null) {
                Toast.makeText(OrdemServico_PreparacaoEditar.this, "atualizar Dados: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                if (success) {
                    Toast.makeText(OrdemServico_PreparacaoEditar.this, "Dados Salvos", Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

            } catch (Exception e2) {
            }
        }
    }

}
