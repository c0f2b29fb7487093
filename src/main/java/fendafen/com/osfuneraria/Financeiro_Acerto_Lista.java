/*
 * Shows a chosen employee's service-order receipts that still await settlement: 'RECEITA' rows
 * with StatusAcerto 'AGUARDANDO', read from MySQL. It also shows a grid that totals those receipts
 * by payment method. onCreate reads the logged-in user and builds the base query, then starts
 * CarregaAcertoLista. When that task succeeds, its onPostExecute starts
 * CarregaAcerto_TipoPagamento, so the list loads first and the grid second. Picking another
 * employee changes UsuarioId, and picking a date changes QueryDatas; either one restarts that
 * chain. Both tasks share the list fields, the success flag and the progress dialog, and each
 * adapter reads its list directly.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import fendafen.com.osfuneraria.Utilitarios.ConverterDataParaMySql;
import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteFinanceiroAcertoOS;
import fendafen.com.osfuneraria.dominio.PonteTipoPagamento;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Financeiro_Acerto_Lista extends Activity {

    /**
     * Request code for the employee picker; onActivityResult acts only on results that carry this
     * code and RESULT_OK.
     */
    private static final int REQUEST_COLABORADOR = 7;
    /**
     * Created during activity construction on the main thread, so runnables posted to it run on
     * the UI thread even when posted from a background task.
     */
    private final Handler mHandler = new Handler();
    /**
     * Shared by both loading tasks; each task's doInBackground sets it, and
     * CarregaAcertoLista.onPostExecute reads it to decide whether to build the list and start the
     * grid load.
     */
    private boolean success = false;
    String EmpresaId, ServidordeImagem, UsuarioId, IpServidor;
    TextView tvFuncionario;
    EditText edtDataInicial, edtDataFinal, edtPesquisa;
    private ProgressDialog mProgressDialog;
    DBConection dbConection;
    /**
     * Filled by CarregaAcertoLista and wrapped directly by the list adapter, so clearing and
     * refilling it changes what the adapter returns.
     */
    private ArrayList<PonteFinanceiroAcertoOS> itemArrayListAcertoOS;
    private MyAppAdapterAcertoOS myAppAdapterAcertoOS;
    /**
     * Holds no date filter; CarregaAcertoLista inserts QueryDatas into it at run time, so this
     * string keeps no state between runs.
     */
    String query;
    ListView lvAcerto;
    GridView lvTipoPagamento;
    /**
     * Filled by CarregaAcerto_TipoPagamento, one entry per payment method, and handed directly to
     * the grid adapter.
     */
    private ArrayList<PonteTipoPagamento> itemArrayList_TipoPagamento;
    private MyAppAdapterTipoPagamento myAppAdapterTipoPagamento;
    /**
     * Empty until a date is confirmed in the calendar dialog, so the first loads cover every date;
     * once set, both queries append it before their group by.
     */
    private String QueryDatas = "";
    /**
     * DataEscolhida holds the date picked in the open calendar dialog in dd/MM/yyyy form and is
     * copied into a field when OK is pressed.
     */
    private String DataInicial, DataFinal, DataEscolhida;
    ConverterDataParaMySql converterDataParaMySql = new ConverterDataParaMySql();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financeiro_acerto_lista);
        dbConection = new DBConection();
        lvAcerto = (ListView) findViewById(R.id.lvAcerto);
        lvTipoPagamento = (GridView) findViewById(R.id.lvTipoPagamento);
        tvFuncionario = (TextView) findViewById(R.id.tvFuncionario);
        edtDataInicial = (EditText) findViewById(R.id.edtDataInicial);
        edtDataFinal = (EditText) findViewById(R.id.edtDataFinal);

        // UsuarioId falls back to "000" when no user is stored, and that value is then bound as
        // the employee id in both queries.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = sharedPreferences.getString("EmpresaId", "");
        ServidordeImagem = sharedPreferences.getString("IpServidorImagens", "");
        // This is the id both queries filter on until the picker returns another employee.
        UsuarioId = sharedPreferences.getString("UsuarioId", "000");
        tvFuncionario.setText("" + sharedPreferences.getString("UsuarioNome", " "));

        // Status and navigation bar colours can only be set from Lollipop on, hence the version
        // check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));
        }

        itemArrayListAcertoOS = new ArrayList<PonteFinanceiroAcertoOS>();
        itemArrayList_TipoPagamento = new ArrayList<PonteTipoPagamento>();

        // The employee id is bound as the single parameter when the query runs
        query = "SELECT tblordemservico_financeiro.Id, tblordemservico_financeiro.OrdemServicoId, tblordemservico_financeiro.DataEmissao, tblordemservico.TipoOrdemServico, tblordemservico.NomeObito, tblordemservico_financeiro.Tipo, tblordemservico_financeiro.FormaPagamento, Sum(ValorTitulo) as Valor " +
                " FROM tblordemservico_financeiro   " +
                " left Join tblordemservico on tblordemservico_financeiro.OrdemServicoid = tblordemservico. OrdemServicoid " +
                " where tblordemservico_financeiro.Funcionarioid = ? and tblordemservico_financeiro.Tipo = 'RECEITA' and tblordemservico_financeiro.StatusAcerto = 'AGUARDANDO' " +
                " group by tblordemservico_financeiro.OrdemServicoId, tblordemservico_financeiro.FormaPagamento;";
        System.out.println("Resultado query "+query);
        // Starts the load chain; the grid task is started later from this task's onPostExecute,
        // not here.
        new CarregaAcertoLista().execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COLABORADOR && resultCode == RESULT_OK) {
            // Replacing UsuarioId here makes every later load, including date-filter reloads, use
            // the picked employee instead of the logged-in user.
            UsuarioId = data.getStringExtra("Chave_FuncionarioId");
            tvFuncionario.setText("" + data.getStringExtra("Chave_Funcionario"));
            new CarregaAcertoLista().execute("");
        }
    }

    /**
     * Click handler bound from the layout; the string argument tells the shared dialog which date
     * field to fill.
     */
    public void CalendarioDataInicial(View v) {
        AbrirCalendario("DataInicial");
    }

    public void CalendarioDataFinal(View v) {
        AbrirCalendario("DataFinal");
    }

    /**
     * Opens a calendar dialog whose OK button writes DataEscolhida into the field named by Campo.
     * DataEscolhida starts as today, so pressing OK without touching the calendar fills in today's
     * date.
     */
    public void AbrirCalendario(String Campo) {
        DataEscolhida = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        try {
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_calendario, null);
            final AlertDialog DialogPersonalizado = new AlertDialog.Builder(this).create();
            DialogPersonalizado.setView(dialogView);
            final CalendarView calendarView = dialogView.findViewById(R.id.calendarView);
            calendarView.setShowWeekNumber(false);
            dialogView.findViewById(R.id.btoCancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogPersonalizado.dismiss();
                }
            });

            dialogView.findViewById(R.id.btoOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Campo is compared with exact strings, so only "DataInicial" and "DataFinal"
                    // fill a field; any other value fills nothing but still rebuilds the filter
                    // from whatever the fields hold.
                    if (Campo.equals("DataInicial")) {
                        edtDataInicial.setText(DataEscolhida);
                    }
                    if (Campo.equals("DataFinal")) {
                        edtDataFinal.setText(DataEscolhida);
                    }
                    // The range clause is rebuilt as soon as either field is filled and the lists
                    // reload; the empty field becomes NULL, so the range matches nothing until both are set.
                    if (!edtDataInicial.getText().toString().trim().equalsIgnoreCase("") || !edtDataFinal.getText().toString().trim().equalsIgnoreCase("")) {
                        QueryDatas = " AND tblordemservico_financeiro.DataEmissao BETWEEN " + converterDataParaMySql.ConverterData(edtDataInicial.getText().toString()) + " AND " + converterDataParaMySql.ConverterData(edtDataFinal.getText().toString()) + " ";
                        new CarregaAcertoLista().execute("");
                    }
                    DialogPersonalizado.dismiss();
                }
            });

            calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months are zero-based, so the month gets 1 added and both parts
                    // are zero-padded; day 5 of month 0 in 2024 becomes "05/01/2024".
                    DataEscolhida = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (month + 1)) + "/" + year;

                }
            });
            DialogPersonalizado.show();
        } catch (Exception ex) {
            System.out.println("resultado erro" + ex.getMessage());
        }
    }

    /**
     * Click handler that opens the employee search screen; its result comes back through
     * onActivityResult.
     */
    public void AbrirEscolherColaborador(View v) {
        Intent intent = new Intent(this, Funcionario_Pesquisar.class);
        // The request code lets onActivityResult tell the employee-picker result apart from other
        // results; the chosen employee's entries are then loaded.
        startActivityForResult(intent, REQUEST_COLABORADOR);
    }

    /**
     * Posts to the main-thread handler so the dialog can be shown from any thread; each call
     * replaces mProgressDialog with a new dialog.
     */
    private void showProgress(final String str) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(Financeiro_Acerto_Lista.this, getString(R.string.title_please_wait), str, true);
            }
        });
    }

    private void showProgress(final int strResId) {
        showProgress(getString(strResId));
    }

    /**
     * Dismisses whichever dialog showProgress stored last. Because show and dismiss go through the
     * same handler, a show is always handled before a later dismiss.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Grid adapter that shows one cell per payment method with its count, total and icon.
     */
    public class MyAppAdapterTipoPagamento extends BaseAdapter {
        public Context context;
        ArrayList<PonteTipoPagamento> arraylist;

        public List<PonteTipoPagamento> parkingList;

        /**
         * arraylist gets the same elements as the given list (removeAll on a new, empty list does
         * nothing), but getCount and getView read parkingList, the activity's live list.
         */
        private MyAppAdapterTipoPagamento(List<PonteTipoPagamento> apps, Context context) {
            this.parkingList = apps;
            this.context = context;

            arraylist = new ArrayList<PonteTipoPagamento>();
            arraylist.removeAll(parkingList);
            arraylist.addAll(parkingList);

        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        /**
         * Returns the position itself rather than the row object, so rows must be read from
         * parkingList by index.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder viewHolder;
            // Inflates a cell and caches its views in a ViewHolder tag only when no recycled view
            // is given; recycled cells reuse the cached views.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                vi = inflater.inflate(R.layout.linha_tipo_pagamento, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvDescricao = (TextView) vi.findViewById(R.id.tvDescricao);
                viewHolder.tvQuantidade = (TextView) vi.findViewById(R.id.tvQuantidade);
                viewHolder.tvValor = (TextView) vi.findViewById(R.id.tvTotal);
                viewHolder.ivFotoTipo = (ImageView) vi.findViewById(R.id.ivFotoTipo);
                viewHolder.linha = (LinearLayout) vi.findViewById(R.id.linha);
                vi.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.tvDescricao.setText("" + parkingList.get(position).getTipoPagamento());
            viewHolder.tvQuantidade.setText("" + parkingList.get(position).getQuantidade());
            viewHolder.tvValor.setText("" + parkingList.get(position).getValorTotal());

            // Each payment name gets its own check against fixed uppercase names, with DEBITO,
            // CREDITO and CARTAO sharing the card icon. A name that matches none of them leaves
            // the icon the cell already had.
            if (parkingList.get(position).getTipoPagamento().equals("DINHEIRO")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.dinheiro);
            }
            if (parkingList.get(position).getTipoPagamento().equals("DEPOSITO")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.deposito);
            }
            if (parkingList.get(position).getTipoPagamento().equals("DEBITO")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.cartao);
            }
            if (parkingList.get(position).getTipoPagamento().equals("CREDITO")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.cartao);
            }
            if (parkingList.get(position).getTipoPagamento().equals("CARTAO")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.cartao);
            }
            if (parkingList.get(position).getTipoPagamento().equals("CHEQUE")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.cheque);
            }
            if (parkingList.get(position).getTipoPagamento().equals("PIX")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.pix);
            }
            if (parkingList.get(position).getTipoPagamento().equals("BOLETO")) {
                viewHolder.ivFotoTipo.setBackgroundResource(R.drawable.boleto);
            }

            return vi;
        }

        public class ViewHolder {
            TextView tvDescricao, tvQuantidade, tvValor;
            ImageView ivFotoTipo;
            LinearLayout linha;
        }

    }

    /**
     * Loads the per-payment-method totals for UsuarioId with the current QueryDatas; it is only
     * started after CarregaAcertoLista succeeds.
     */
    private class CarregaAcerto_TipoPagamento extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Dados ... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class by name before DBConection opens the
                // connection.
                Class.forName("com.mysql.jdbc.Driver");
                PreparedStatement stmt = null;
                Connection con = dbConection.CON(Financeiro_Acerto_Lista.this);
                if (con == null) {
                    success = false;
                } else {
                    // The list is cleared before the query runs, so a failed query leaves the grid
                    // empty instead of showing the previous employee's totals.
                    itemArrayList_TipoPagamento.clear();
                    // Count(OrdemServicoId) counts financial rows per method rather than distinct
                    // orders, so two installments of one order count as 2.
                    String query = "SELECT tblordemservico_financeiro.FormaPagamento, Sum(ValorTitulo) as ValorTotal, Count(OrdemServicoId) as Quantidade " +
                            " FROM tblordemservico_financeiro   " +
                            " where tblordemservico_financeiro.Funcionarioid = ? and tblordemservico_financeiro.Tipo = 'RECEITA' and tblordemservico_financeiro.StatusAcerto = 'AGUARDANDO' " + QueryDatas +
                            "  group by tblordemservico_financeiro.FormaPagamento  ";
                    stmt = con.prepareStatement(query);
                    // The only bound parameter is the employee id; the date range comes from
                    // QueryDatas as literal text.
                    stmt.setString(1, UsuarioId);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        PonteTipoPagamento obj = null;
                        while (rs.next()) {
                            obj = new PonteTipoPagamento();
                            // A row that fails to map is logged and skipped while the loop moves
                            // on to the next row.
                            try {
                                obj.setTipoPagamento(rs.getString("FormaPagamento"));
                                obj.setQuantidade(rs.getInt("Quantidade"));
                                obj.setValorTotal(rs.getDouble("ValorTotal"));
                                itemArrayList_TipoPagamento.add(obj);
                                System.out.println("Resultado 1 "+rs.getString("FormaPagamento"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        success = true;
                        con.close();
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // The full stack trace becomes the task result, but this task's onPostExecute does
                // not show it.
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            dismissProgress();

            try {
                // The adapter is rebuilt even when the load failed, so the grid then shows
                // whatever the list holds, which may be empty.
                myAppAdapterTipoPagamento = new MyAppAdapterTipoPagamento(itemArrayList_TipoPagamento, Financeiro_Acerto_Lista.this);
                lvTipoPagamento.setAdapter(myAppAdapterTipoPagamento);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * List adapter that shows one row per service order and payment method, as grouped by the main
     * query.
     */
    public class MyAppAdapterAcertoOS extends BaseAdapter {
        public Context context;
        ArrayList<PonteFinanceiroAcertoOS> arraylist;

        public List<PonteFinanceiroAcertoOS> parkingList;

        /**
         * As in the grid adapter, arraylist gets the same elements, while getView reads the shared
         * parkingList.
         */
        private MyAppAdapterAcertoOS(List<PonteFinanceiroAcertoOS> apps, Context context) {
            this.parkingList = apps;
            this.context = context;

            arraylist = new ArrayList<PonteFinanceiroAcertoOS>();
            arraylist.removeAll(parkingList);
            arraylist.addAll(parkingList);

        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                vi = inflater.inflate(R.layout.linha_financeiro_acerto_os, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvNome = (TextView) vi.findViewById(R.id.tvNome);
                viewHolder.tvOrdemServicoId = (TextView) vi.findViewById(R.id.tvOrdemServicoId);
                viewHolder.tvValor = (TextView) vi.findViewById(R.id.tvValor);
                viewHolder.tvTipoOrdem = (TextView) vi.findViewById(R.id.tvTipoOrdem);
                viewHolder.tvTipoPagamento = (TextView) vi.findViewById(R.id.tvTipoPagamento);
                viewHolder.imageView = (ImageView) vi.findViewById(R.id.ivFoto);
                viewHolder.linha = (LinearLayout) vi.findViewById(R.id.linha);
                vi.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row's Id is kept on the holder, so the recycled view always carries the Id of
            // the row it currently shows.
            viewHolder.Id = parkingList.get(position).getId();
            viewHolder.tvNome.setText("" + parkingList.get(position).getNomeObito());
            viewHolder.tvOrdemServicoId.setText("" + parkingList.get(position).getOrdemServicoId());
            viewHolder.tvTipoPagamento.setText("" + parkingList.get(position).getTipoPagamento());
            viewHolder.tvTipoOrdem.setText("" + parkingList.get(position).getTipoOrdemServico());
            viewHolder.tvValor.setText("" + parkingList.get(position).getValor());


            // Icons are picked by an else-if chain that covers fewer methods than the grid;
            // BOLETO, DEBITO and CREDITO get no icon here, and a recycled row keeps its old one.
            if (parkingList.get(position).getTipoPagamento().equals("DINHEIRO")){
                viewHolder.imageView.setBackgroundResource(R.drawable.dinheiro);
            }else if (parkingList.get(position).getTipoPagamento().equals("CHEQUE")){
                viewHolder.imageView.setBackgroundResource(R.drawable.cheque);
            }else if (parkingList.get(position).getTipoPagamento().equals("DEPOSITO")){
                viewHolder.imageView.setBackgroundResource(R.drawable.deposito);
            }else if (parkingList.get(position).getTipoPagamento().equals("CARTAO")){
                viewHolder.imageView.setBackgroundResource(R.drawable.cartao);
            }else if (parkingList.get(position).getTipoPagamento().equals("PIX")){
                viewHolder.imageView.setBackgroundResource(R.drawable.pix);
            }



            // Stripes rows by position: positions 1, 3, 5 get Cinza3 and positions 0, 2, 4 stay
            // transparent. Both branches set a colour, so recycled rows are always repainted.
            if (position%2==1){
                viewHolder.linha.setBackgroundColor(getResources().getColor(R.color.Cinza3));
            }else {
                viewHolder.linha.setBackgroundColor(getResources().getColor(R.color.Transparente));
            }

            return vi;
        }

        public class ViewHolder {
            int Id;
            TextView tvNome, tvOrdemServicoId, tvValor, tvTipoPagamento, tvData, tvTipoOrdem;
            ImageView imageView;
            LinearLayout linha;
        }
    }

    /**
     * Loads the grouped receipt rows for UsuarioId; on success it fills the list and then starts
     * the grid task.
     */
    private class CarregaAcertoLista extends AsyncTask<String, String, String> {
        /**
         * msg stays null on success and is set only to a stack trace or a no-data text; nr is
         * never assigned here.
         */
        String msg, nr;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                PreparedStatement stmt = null;
                Connection con = dbConection.CON(Financeiro_Acerto_Lista.this);
                if (con == null) {
                    success = false;
                } else {
                    // Puts the date clause just before the group by. With QueryDatas empty the
                    // query is unchanged; with a range it becomes "... 'AGUARDANDO'  AND
                    // ...DataEmissao BETWEEN x AND y  group by ...".
                    stmt = con.prepareStatement(query.replace(" group by", QueryDatas + " group by"));
                    stmt.setString(1, UsuarioId);
                    ResultSet rs = stmt.executeQuery();
                    // Cleared only after the query succeeds, so a failure in prepare or execute
                    // leaves the previous rows in the list.
                    itemArrayListAcertoOS.clear();
                    if (rs != null) {
                        PonteFinanceiroAcertoOS obj = null;
                        // Moves to the first row and reads it before calling next. Rows are read
                        // in a do-while, so the current row is mapped before the cursor advances.
                        rs.first();
                        do {
                            obj = new PonteFinanceiroAcertoOS();
                            // A mapping failure skips only that row; the loop and the success flag
                            // carry on.
                            try {
                                obj.setId(rs.getInt("Id"));
                                obj.setOrdemServicoId(rs.getString("OrdemServicoId"));
                                obj.setNomeObito(rs.getString("NomeObito"));
                                obj.setTipoOrdemServico(rs.getString("TipoOrdemServico"));
                                obj.setTipoPagamento(rs.getString("FormaPagamento"));
                                obj.setValor(rs.getDouble("Valor"));
                                obj.setDtEmissao(rs.getString("DataEmissao"));

                                itemArrayListAcertoOS.add(obj);
                                System.out.println("Resultado NomeObito "+rs.getString("NomeObito"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("Resultado Erro 1 "+e.getMessage());
                            }
                        } while (rs.next());
                        // Reaching this point marks the load as successful even when some rows
                        // were skipped.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
                // Reached on both branches of the null check, so the connection is closed here
                // rather than inside the row loop.
                con.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            dismissProgress();
            // On failure the toast shows the full stack trace; on success msg is never set.
            if (msg != null) Toast.makeText(Financeiro_Acerto_Lista.this, msg + "  ", Toast.LENGTH_LONG).show();
            if (success){
                try {
                    // The adapter wraps the same list the task filled, so it shows the rows loaded
                    // in this run.
                    myAppAdapterAcertoOS = new MyAppAdapterAcertoOS(itemArrayListAcertoOS, Financeiro_Acerto_Lista.this);
                    lvAcerto.setAdapter(myAppAdapterAcertoOS);
                    // Chaining here makes the grid load always follow a successful list load. The
                    // grid query runs later, on its own connection, with the same UsuarioId and
                    // QueryDatas.
                    new CarregaAcerto_TipoPagamento().execute();
                } catch (Exception ex) {
                }
            }
        }
    }
}
