/*
 * Lets the user pick products for a service order and inserts them as order items in a MySQL
 * database over JDBC. The order id and plan id arrive in the starting Intent. Each search handler
 * stores a SQL string in the shared query field and starts CarregaProdutos, which runs it off the
 * UI thread and hands the rows to MyAppAdapter for the grid. Tapping a cell copies that product
 * into fields and shows the detail panel, after which AbrirLocalSaida can fetch a stock location
 * for it. cmdInserirProduto inserts the one chosen item, AdicionarKit copies every plan product
 * into the order, and either returns RESULT_OK and closes on success.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteProdutos;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the grid's click listener, so onItemClick is where a search result becomes
 * the selected product that the insert task later reads from these fields.
 */
public class OrdemServico_InserirProdutos extends Activity implements AdapterView.OnItemClickListener {

    /**
     * ServidordeImagem and EmpresaId come from default shared preferences and build the image URL
     * in onItemClick and getView; FornecedorId and TipoEstoque are copied from the tapped product
     * in onItemClick.
     */
    String ServidordeImagem, EmpresaId, FornecedorId, DescricaoProduto, TipoEstoque, NovoProdutoId;
    DBConection dbConection;
    EditText edtValorUnitario, edtQuantidade, edtPesquisaProdutos;
    /**
     * CarregaProdutos reads query when its doInBackground runs, not when execute is called, so it
     * runs whatever SQL the most recent handler stored.
     */
    String OrdemServicoId, PlanoId, ProdutoId, query;
    MyAppAdapter myAppAdapter;
    ListView lvGrupos;
    GridView lvPesquisaProdutos;
    TextView tvLocalSaida, tvDescricao, tvFilialIdSaida;
    ImageView ivProduto;
    LinearLayout llDadosProduto, llmaisdados;
    Button btoAddKit;

    private final Handler mHandler = new Handler();
    /**
     * onItemClick indexes this list by the grid position, so it must be the list the current
     * adapter was built from; CarregaProdutos.onPostExecute keeps that true by replacing both
     * together.
     */
    private ArrayList<PonteProdutos> itemArrayList;
    /**
     * Shared by all three tasks: each writes it in doInBackground, and the two insert tasks read
     * it in onPostExecute to decide whether to close the screen.
     */
    private boolean success = false;

    /**
     * Set from the stock-location result, falling back to 0 when that screen sends no quantity
     * extra.
     */
    int QuantidadeEmEstoque = 0;
    /**
     * Matched in onActivityResult to recognise the reply from the Estoque_Locais screen started by
     * AbrirLocalSaida.
     */
    private static final int REQUEST_LOCALSAIDA = 2;

    //Progress Dialog
    private ProgressDialog mProgressDialog;

    // Progress Bar
    ProgressBar pbLoadTaxas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ordem_servico__inserir_produtos);

        dbConection = new DBConection();


        tvLocalSaida = findViewById(R.id.tvLocalSaida);
        tvFilialIdSaida = findViewById(R.id.tvFilialIdSaida);
        edtQuantidade = findViewById(R.id.edtQuantidade);
        edtValorUnitario = findViewById(R.id.edtValorUnitario);
        tvDescricao = findViewById(R.id.tvDescricao);
        btoAddKit = findViewById(R.id.btoAddKit);
        // The kit button stays hidden until PesquisaProdutosKit shows it, and every other search
        // handler hides it again.
        btoAddKit.setVisibility(View.GONE);
        llDadosProduto = findViewById(R.id.llDadosProduto);
        // The detail panel stays hidden until onItemClick fills it with a tapped product.
        llDadosProduto.setVisibility(View.GONE);
        llmaisdados = findViewById(R.id.llmaisdados);
        ivProduto = findViewById(R.id.ivProduto);
        lvPesquisaProdutos = findViewById(R.id.lvPesquisaProdutos);
        lvPesquisaProdutos.setVisibility(View.VISIBLE);

        edtPesquisaProdutos = findViewById(R.id.edtPesquisaProdutos);
        // Every edit of the search box builds a new LIKE query and starts another CarregaProdutos
        // through PesquisaAutomatica.
        edtPesquisaProdutos.addTextChangedListener(PesquisaAutomatica);


        // Puxar preferencias
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ServidordeImagem = prefs.getString("IpServidorImagens", "");
        EmpresaId = prefs.getString("EmpresaId", "");


        // Receber ID da ordemServico do Intent anterior
        Bundle extras = getIntent().getExtras();

        // Without extras both ids stay null, and the later String.valueOf calls turn them into the
        // text "null" for the SQL parameters.
        if (extras != null) {
            OrdemServicoId = extras.getString("Chave_OrdemServicoId");
            PlanoId = extras.getString("Chave_PlanoId");
        }

        // Starts empty and is replaced rather than filled whenever a search finishes with rows.
        itemArrayList = new ArrayList<PonteProdutos>();
        lvPesquisaProdutos.setOnItemClickListener(this);

    }


    /**
     * Only a RESULT_OK reply to REQUEST_LOCALSAIDA changes state; a cancelled pick keeps the
     * previous location, filial id and quantity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        if (requestCode == REQUEST_LOCALSAIDA) {
            if (resultCode == RESULT_OK){


                tvLocalSaida.setText(data.getStringExtra("Chave_Local"));
                // The filial id shown here is what AdicionarProduto later writes as
                // LocalEstoqueSaida.
                tvFilialIdSaida.setText(data.getStringExtra("Chave_FilialId"));

                QuantidadeEmEstoque = data.getIntExtra("Chave_Quantidade", 0);

            }
        }

    }

    /**
     * Sends the currently selected ProdutoId, which is still null if no grid cell has been tapped
     * yet.
     */
    public void AbrirLocalSaida(View v){


        Intent intent = new Intent(OrdemServico_InserirProdutos.this, Estoque_Locais.class);
        Bundle params = new Bundle();

        params.putString("Chave_ProdutoId", ProdutoId);

        intent.putExtras( params );
        startActivityForResult(intent, REQUEST_LOCALSAIDA);

    }



    /**
     * Only reveals the search box; no query runs until the user types, which fires
     * PesquisaAutomatica.
     */
    public void PesquisaDescricao(View v){
        edtPesquisaProdutos.setVisibility(View.VISIBLE);
        btoAddKit.setVisibility(View.GONE);
        // Editing LayoutParams in place does not relayout by itself, so requestLayout is needed
        // for the new WRAP_CONTENT height to take effect.
        llmaisdados.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llmaisdados.requestLayout();
    }

    public void PesquisaGrupoUrnas(View v){
        edtPesquisaProdutos.setVisibility(View.GONE);
        btoAddKit.setVisibility(View.GONE);
        llmaisdados.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llmaisdados.requestLayout();

        // Active products of group URNAS only; the SQL has no placeholders, so execute is called
        // without arguments.
        query = "SELECT *, DATE_FORMAT(UltimaCompra, '%d/%m/%Y') As DtUltimaCompra, DATE_FORMAT(UltimaVenda, '%d/%m/%Y') As DtUltimaVenda, tblfornecedor.fornecedor FROM tblproduto left join tblfornecedor ON tblfornecedor.fornecedorid = tblproduto.fornecedorid WHERE grupoid ='URNAS' and tblproduto.Situacao = 'ATIVO'order by Descricao";
        new CarregaProdutos().execute();

    }

    public void PesquisaProdutosKit(View v){

        //Redimensiona o layout
        llmaisdados.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llmaisdados.requestLayout();

        edtPesquisaProdutos.setVisibility(View.GONE);
        btoAddKit.setVisibility(View.VISIBLE);

        // The single placeholder takes PlanoId; because the plan table is the left side of the
        // join, a plan row whose product is missing still comes back, with null product columns.
        query = "SELECT tblproduto.id, tblproduto.produtoid, tblproduto.EstoqueMinimo, tblproduto.EstoqueMaximo , tblproduto.Produto , tblproduto.Referencia , tblproduto.GrupoId , tblproduto.SubGrupo, tblfornecedor.fornecedor , tblproduto.fornecedorId , tblproduto.Marca, tblproduto.TipoEstoque , tblproduto.ValorCompra , tblproduto.ValorVenda , tblproduto.ValorUltimaCompra , tblproduto.ValorUltimaVenda, DATE_FORMAT(UltimaCompra, '%d/%m/%Y') As DtUltimaCompra, DATE_FORMAT(UltimaVenda, '%d/%m/%Y') As DtUltimaVenda FROM tblplano_produtos LEFT JOIN tblproduto ON tblplano_produtos.ProdutoId = tblproduto.ProdutoId  left join tblfornecedor ON tblfornecedor.fornecedorid = tblproduto.fornecedorid WHERE tblplano_produtos.PlanoId=? order by Descricao" ;
        new CarregaProdutos().execute(String.valueOf(PlanoId));

    }

    /**
     * Lists active products of every group except 111 and 999, again with no parameters.
     */
    public void PesquisaOutrosProdutos(View v){
        edtPesquisaProdutos.setVisibility(View.GONE);
        btoAddKit.setVisibility(View.GONE);
        llmaisdados.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llmaisdados.requestLayout();

        query = "SELECT *, DATE_FORMAT(UltimaCompra, '%d/%m/%Y') As DtUltimaCompra, DATE_FORMAT(UltimaVenda, '%d/%m/%Y') As DtUltimaVenda, tblfornecedor.fornecedor FROM tblproduto left join tblfornecedor ON tblfornecedor.fornecedorid = tblproduto.fornecedorid WHERE grupoid <>'111' and grupoid <>'999' and tblproduto.Situacao = 'ATIVO'order by Descricao";
        new CarregaProdutos().execute();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid position is used directly as the list index, which matches because the adapter
        // reports the list's size and draws row n from element n.
        PonteProdutos produtos = itemArrayList.get(position);


        ProdutoId = produtos.getProdutoid();
        FornecedorId = produtos.getFornecedorId();
        DescricaoProduto = produtos.getDescricao();
        // Quantity defaults to 1 and price to the sale price; the user may edit both, and
        // AdicionarProduto parses them as typed.
        edtQuantidade.setText("1");
        edtValorUnitario.setText(""+produtos.getValorVenda());

        tvDescricao.setText(""+produtos.getDescricao());
        TipoEstoque = produtos.getTipo();


        // Memory and network caches are both disabled so a photo replaced on the server is fetched
        // again each time; semfoto is shown while loading.
        Picasso.get().load("http://"+ServidordeImagem+"/imagens/" + EmpresaId + "/produtos/"+ProdutoId+".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivProduto);


        llDadosProduto.setVisibility(View.VISIBLE);
        // Swaps the result grid for the detail panel of the chosen product.
        lvPesquisaProdutos.setVisibility(View.GONE);

    }

    public void AdicionarKit(View v){
        // The empty-string argument is ignored; the task reads OrdemServicoId and PlanoId from the
        // activity fields.
        new AdicionarKitDoPlano().execute("");
    }

    public void cmdInserirProduto(View v){
        new AdicionarProduto().execute("");

    }

    /**
     * Row count and views come from parkingListHistorico; getItem returns only the position, which
     * is why onItemClick looks the product up in itemArrayList.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<PonteProdutos> parkingListHistorico;
        public Context context;
        ArrayList<PonteProdutos> arraylistArquivoTaxas;
        private MyAppAdapter(List<PonteProdutos> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<>();
            arraylistArquivoTaxas.removeAll(parkingListHistorico);
            arraylistArquivoTaxas.addAll(parkingListHistorico);
        }
        @Override
        public int getCount() {
            return parkingListHistorico.size();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            // A fresh row is inflated only when none is recycled; recycled rows reuse the
            // ViewHolder kept in the tag and avoid findViewById.
            if (convertView == null) {
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.linha_pesquisa_produtos, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvNome = (TextView) convertView.findViewById(R.id.tvNome);
                viewHolder.linha = (LinearLayout) convertView.findViewById(R.id.linha);
                viewHolder.ivFoto = convertView.findViewById(R.id.ivFoto);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvNome.setText(""+parkingListHistorico.get(position).getDescricao());

            // Uses the same URL pattern and no-cache policies as onItemClick, keyed by this row's
            // product id.
            Picasso.get().load("http://"+ServidordeImagem+"/imagens/" + EmpresaId + "/produtos/"+parkingListHistorico.get(position).getProdutoid()+".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(viewHolder.ivFoto);


            return convertView;
        }
        public class ViewHolder {
            String ProdutoId;
            TextView tvReferencia, tvNome;
            LinearLayout linha;
            ImageView ivFoto;
        }

    }

    /**
     * Adds a whole plan kit in one INSERT ... SELECT, so each product of the plan becomes an order
     * item in a single statement.
     */
    private class AdicionarKitDoPlano extends AsyncTask<String,String,String> {

        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Loading the MySQL driver class first makes a missing driver fail here, inside
                // the try, so it is reported in the toast.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_InserirProdutos.this);

                // With no connection nothing is inserted and success stays false, so the screen
                // remains open.
                if (con == null) {
                    msg = "Sem conexão com o servidor";
                    success = false;

                } else {
                    // Each copied row keeps the plan's quantity and the product name from the
                    // join, with unit and total value set to 0 and no LocalEstoqueSaida.
                    PreparedStatement ps = con.prepareStatement("INSERT INTO tblordemservico_itens ( ProdutoId, OrdemServicoId, Descricao, Quantidade, ValorUnitario, ValorTotal ) " +
                            "SELECT tblplano_produtos.ProdutoId, ?, tblproduto.Produto, tblplano_produtos.Quantidade , 0 , 0 " +
                            "FROM tblplano_produtos " +
                            "LEFT JOIN tblproduto ON tblplano_produtos.ProdutoId = tblproduto.ProdutoId " +
                            "WHERE tblplano_produtos.PlanoId=?");
                    ps.setString(1, String.valueOf(OrdemServicoId));
                    ps.setString(2, String.valueOf(PlanoId));
                    ps.executeUpdate();
                    success = true;
                    msg = "KIT ADICIONADO À ORDEM DE SERVIÇO COM SUCESSO!!!";
                    con.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace becomes msg, so the toast shows all of it.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Every path of doInBackground sets msg, so this toast appears on success as well as
            // on failure.
            if (msg != null) {
                Toast.makeText(OrdemServico_InserirProdutos.this, "Gerar OS : " + msg, Toast.LENGTH_LONG).show();

            }
            try {

                // On success the caller receives RESULT_OK with an empty Intent and this screen
                // closes.
                if (success) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Inserts the single product chosen in onItemClick with the quantity, price and exit location
     * currently on screen.
     */
    private class AdicionarProduto extends AsyncTask<String,String,String> {

        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_InserirProdutos.this);

                if (con == null) {
                    msg = "Sem conexão com o servidor";
                    success = false;

                } else {


                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String strDate = sdf.format(Calendar.getInstance().getTime());

                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    c.setTime(sdf.parse(strDate));
                    SimpleDateFormat sdfmt2 = new SimpleDateFormat("yyyy-MM-dd");
                    Date utilDate = new Date(c.getTimeInMillis());
                    String stDatePraComparar = sdfmt2.format(utilDate);


                    // Empty or non-numeric text throws here, and the catch turns the exception
                    // message into the toast without inserting anything.
                    Double ValorUnitario = Double.valueOf(edtValorUnitario.getText().toString());
                    int Quantidade = Integer.parseInt(edtQuantidade.getText().toString());
                    // The total is computed from the parsed values, for example 12.5 × 3 = 37.5,
                    // bound below as the text "37.5".
                    Double ValorTotal = ValorUnitario * Quantidade;



                    PreparedStatement ps = con.prepareStatement("INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Descricao, Quantidade, ValorUnitario, ValorTotal, LocalEstoqueSaida ) values (?,?,?,?,?,?,?  )");
                    ps.setString(1, String.valueOf(OrdemServicoId));
                    ps.setString(2, String.valueOf(ProdutoId));
                    ps.setString(3, String.valueOf(DescricaoProduto));
                    // Quantity and unit price are bound as the raw text from the fields, not as
                    // the parsed numbers; only the total uses the computed value.
                    ps.setString(4, edtQuantidade.getText().toString());
                    ps.setString(5, edtValorUnitario.getText().toString());
                    ps.setString(6, String.valueOf(ValorTotal));
                    ps.setString(7, tvFilialIdSaida.getText().toString());
                    ps.executeUpdate();
                    // msg is not set on this path, so a successful insert closes the screen with
                    // no toast.
                    success = true;

                    con.close();
                }

            } catch (Exception e) {
                msg = e.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Shows only when doInBackground failed or had no connection, because only those paths
            // set msg.
            if (msg != null) {
                Toast.makeText(OrdemServico_InserirProdutos.this, "CarregaAdicionais: " + msg, Toast.LENGTH_LONG).show();

            }
            try {

                if (success) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } catch (Exception ex) {
            }
        }
    }






    //region Gerar Produtos Pesquisa
    private class CarregaProdutos extends AsyncTask<String, String, String> {
        String msg;
        // Filled off the UI thread; it replaces itemArrayList only in onPostExecute, while the
        // grid and the click handler keep reading the list they were given.
        ArrayList<PonteProdutos> itens;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_InserirProdutos.this);
                if (con == null) {
                    success = false;
                } else {

                    // Arguments bind to the placeholders in order, starting at index 1; the kit
                    // search passes PlanoId and the other searches pass nothing.
                    PreparedStatement stmt = con.prepareStatement(query);
                    for (int i = 0; i < args.length; i++) {
                        stmt.setString(i + 1, args[i]);
                    }
                    ResultSet rs = stmt.executeQuery();
                    // Created only after the query runs, so a missing connection or a failure
                    // before this point leaves itens null and onPostExecute keeps the previous
                    // list.
                    itens = new ArrayList<PonteProdutos>();
                    System.out.println("Produto query " + query);

                    if (rs != null) {
                        while (rs.next()) {
                            PonteProdutos app = new PonteProdutos();
                            // A row that fails to map, for instance an unparsable date, is
                            // skipped; msg keeps the last such error and the loop goes on.
                            try {

                                // Every query assigned to query must return these column names,
                                // including the aliases DtUltimaCompra and DtUltimaVenda, or the
                                // mapping of a row throws.
                                app.setId(rs.getInt("id"));
                                app.setProdutoid(rs.getString("ProdutoId"));
                                app.setEstoqueMinimo(rs.getInt("EstoqueMinimo"));
                                app.setEstoqueMaximo(rs.getInt("EstoqueMaximo"));
                                app.setDescricao(rs.getString("Produto"));
                                app.setReferencia(rs.getString("Referencia"));
                                app.setGrupo(rs.getString("GrupoId"));
                                app.setSubGrupo(rs.getString("SubGrupo"));
                                app.setFornecedor(rs.getString("fornecedor"));
                                app.setFornecedorId(rs.getString("fornecedorId"));
                                app.setMarca(rs.getString("Marca"));
                                app.setTipo(rs.getString("TipoEstoque"));
                                app.setValorCompra(rs.getDouble("ValorCompra"));
                                app.setValorVenda(rs.getDouble("ValorVenda"));
                                app.setValorUltimaCompra(rs.getDouble("ValorUltimaCompra"));
                                app.setValorUltimaVenda(rs.getDouble("ValorUltimaVenda"));
                                // DATE_FORMAT devolve texto dd/MM/yyyy, que getDate não lê
                                app.setDataUltimaCompra(rs.getString("DtUltimaCompra") == null ? null : new SimpleDateFormat("dd/MM/yyyy").parse(rs.getString("DtUltimaCompra")));
                                app.setDataUltimaVenda(rs.getString("DtUltimaVenda") == null ? null : new SimpleDateFormat("dd/MM/yyyy").parse(rs.getString("DtUltimaVenda")));

                                itens.add(app);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }

                        }

                        con.close();
                        // Set to true even when some rows were skipped by the per-row catch.
                        success = true;

                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            try {
                // When itens is null the previous list stays, and the adapter below is rebuilt on
                // it.
                if (itens != null) {
                    itemArrayList = itens;
                }
                // A new adapter is created for each finished search; msg is not shown to the user
                // here.
                myAppAdapter = new MyAppAdapter(itemArrayList, OrdemServico_InserirProdutos.this);
                lvPesquisaProdutos.setAdapter(myAppAdapter);

            } catch (Exception ex) {

            }

        }
    }
    //endregion

    //region Atualizar a grid com os dados conforme filtro
    private TextWatcher PesquisaAutomatica = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Escapa barras e aspas do texto digitado antes de montar a consulta
            String pesquisa = edtPesquisaProdutos.getText().toString().replace("\\", "\\\\").replace("'", "''");
            // The escaped text goes between the LIKE wildcards, for example O'Neil becomes
            // '%O''Neil%'; % and _ typed by the user are left as they are and act as wildcards.
            query = "SELECT *, DATE_FORMAT(UltimaCompra, '%d/%m/%Y') As DtUltimaCompra, DATE_FORMAT(UltimaVenda, '%d/%m/%Y') As DtUltimaVenda, tblfornecedor.fornecedor FROM tblproduto left join tblfornecedor ON tblfornecedor.fornecedorid = tblproduto.fornecedorid WHERE Produto LIKE '%"+pesquisa+"%' and tblproduto.Situacao = 'ATIVO'order by Descricao";
            new CarregaProdutos().execute();

        }
    };
    //endregion

}
