/*
 * Shows one associate of a funeral plan, received as the serialized "CLIENTE" extra, and can
 * generate a funeral service order (OS) for the associate or for one of the dependents. onCreate
 * copies the associate into fields and views through preencheDados, which also asks for the map
 * and starts a chain of background MySQL loads: dependents, then open monthly titles, then
 * add-ons. Each load starts the next only from a successful onPostExecute. The fields Clienteid,
 * TipoAssociado, DependenteId, Situacao, CreditoPlano and ArrayAdicionais, together with several
 * view texts, are the shared state that GerarOrdemServico later binds into its updates and
 * inserts. The shared success flag is written by every task and read by the dependents and debt
 * tasks to decide whether the chain goes on. A successful OS opens OrdemServico_Cadastro and
 * closes this screen.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteAdicionaisPorAssociado;
import fendafen.com.osfuneraria.dominio.PonteAssociadosPesquisa;
import fendafen.com.osfuneraria.dominio.PonteDependentes;
import fendafen.com.osfuneraria.dominio.PonteOrdemServico;
import fendafen.com.osfuneraria.dominio.PonteTaxas;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so that preencheDados can pass this activity to getMapAsync, and
 * onMapReady then receives the map. Four frames share the screen, and the Bto* handlers switch
 * between them.
 */
public class AssociadoCadastro extends Activity implements OnMapReadyCallback {

    /**
     * Checked in onCreate. Nothing else in this class reads or changes it.
     */
    RadioButton btoCadastro;

    /**
     * Each Bto* handler makes exactly one of these four frames visible and hides the other three.
     */
    FrameLayout flCadastro, flDependentes, flMensalidades,flMapa;

    /**
     * Several of these views are also a data source. GerarOrdemServico reads txtPlano,
     * txtNomeObito, tvRegional and tvKilometragemTotal back as text, and GerarOs reads
     * tvSituacaoObito, so what is displayed here is what gets saved.
     */
    TextView txtTitular, txtCidade, txtMatricula, txtBairroCidade, txtTelefone, txtIdade, txtPlano, txtCobrador, txtEndereco,
            txtSituacao, txtQtTx, txtValorTx2, tvFilialId, tvRegional,txtNomeObito,tvTipoAssociadoObito,tvDataNascimentoObito,
            tvSituacaoObito,tvDataCarencia,tvMotivoCarencia;
    /**
     * llSituacao is colored from the contract situation. llObitoSelecionado frames the person
     * chosen for the OS. The two carência rows stay hidden unless the situation is EM CARENCIA.
     */
    LinearLayout llSituacao, llObitoSelecionado,llMotivoCarencia,llDataCarencia;

    /**
     * listViewDependentes is backed by itemArrayList, and its click positions index that same
     * list. lvMensalidades shows the open titles loaded by CarregaDivida.
     */
    ListView listViewDependentes, lvMensalidades;
    /**
     * Shows the associate's add-ons, one tile each, through MyAppAdapterAdicionaisPorAssociado.
     */
    GridView lvAdicionais;
    private ArrayList<PonteDependentes> itemArrayList;
    private ArrayList<PonteOrdemServico> itemArrayListOS;

    /**
     * Filled by CarregaDivida, one PonteTaxas per open title, in due-date order.
     */
    private ArrayList<PonteTaxas> itemArrayListTaxas;

    /**
     * One reference shared by every task. showProgress replaces it and dismissProgress closes
     * whatever it refers to when the posted runnable runs.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created together with the activity on the main thread, so the runnables posted by
     * showProgress and dismissProgress run on the UI thread, even when posted from a background
     * task.
     */
    private final Handler mHandler = new Handler();

    /**
     * The searched associate. It is read only in preencheDados, and only when the intent carries
     * the "CLIENTE" key.
     */
    private PonteAssociadosPesquisa ponteAssociadosPesquisa;
    private MyAppAdapter myAppAdapter;

    /**
     * Shared by all the AsyncTasks and written from their background threads. The dependents and
     * debt tasks read it in onPostExecute to decide whether to bind results and start the next
     * load.
     */
    private boolean success = false;
    /**
     * Matricula and Nome become the map marker's title and snippet. Situacao comes from the search
     * and controls the status colors, the extra carência finance row and whether an ISENTO
     * contract is reactivated.
     */
    String Nome, Matricula, Situacao;

    /**
     * TipoAssociado and DependenteId start with the searched associate's values. Picking a
     * dependent in the list overwrites them, and GerarOrdemServico later reads them to decide
     * which rows it marks as falecido.
     */
    String Clienteid, ClienteId, UsuarioId, FilialId, PlanoId, TipoAssociado,DependenteId,MatriculaId;

    /**
     * The plan credit. GerarOrdemServico books it as a negative credit title, so 1200.0 becomes "
     * -1200.0" as ValorTitulo and "-1200.0" as ValorRecebido.
     */
    Double CreditoPlano;

    MapFragment mapFragment;
    private GoogleMap googleMap;
    private Polyline line;
    /**
     * Parsed from the searched associate's text coordinates in preencheDados, before the map is
     * requested, so onMapReady finds them already set.
     */
    Double LatitudeAssociado, LongitudeAssociado;
    private Marker marker;
    /**
     * CON(context) gives a JDBC Connection, or null when no connection is available. Every task
     * checks for null before querying.
     */
    DBConection dbConection;
    /**
     * Read from the default SharedPreferences with "" as fallback, and stored as FilialIdCadastro
     * on the new OS.
     */
    String FilialIdFuncionario;
    /**
     * Starts empty. Each add-on loaded by CarregaAdicionaisPorAssociado appends
     * "AdicionalId#Descricao#Situacao@", and the whole string goes into the Adicionais column of
     * the OS.
     */
    String ArrayAdicionais = "";

    private ArrayList<PonteAdicionaisPorAssociado> itemArrayListAdicionaisPorAssociado;
    private MyAppAdapterAdicionaisPorAssociado myAppAdapterAdicionaisPorAssociado;

    private MyAppAdapterTaxas myAppAdapterTaxas;

    TextView tvKilometragemTotal;
    /**
     * KilometragemPlano comes from the search. KilometragemTotal is the Quantidade of a
     * KILOMETRAGEM add-on and is displayed in tvKilometragemTotal, which GerarOrdemServico saves
     * as KmPlano.
     */
    int KilometragemPlano = 0,KilometragemTotal = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associado_cadastro);

        dbConection = new DBConection();

        itemArrayListOS = new ArrayList<>();

        // setNavigationBarColor and setStatusBarColor exist only from API 21, so older devices
        // keep the default bar colors.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dbLinhaListagem));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dbLinhaListagem));
        }

        flCadastro = (FrameLayout) findViewById(R.id.flCadastro);
        flDependentes = (FrameLayout) findViewById(R.id.flDependentes);
        flMensalidades = (FrameLayout) findViewById(R.id.flMensalidades);
        flMapa = (FrameLayout) findViewById(R.id.flMapa);
        btoCadastro = (RadioButton) findViewById(R.id.btoCadastro);
        btoCadastro.setChecked(true);

        txtTitular = (TextView) findViewById(R.id.txtTitular);
        txtCidade = (TextView) findViewById(R.id.txtCidade);
        txtMatricula = (TextView) findViewById(R.id.txtMatricula);
        txtTelefone = (TextView) findViewById(R.id.txtTelefone);
        txtBairroCidade = (TextView) findViewById(R.id.txtBairroCidade);
        txtIdade = (TextView) findViewById(R.id.txtIdade);
        txtCobrador = (TextView) findViewById(R.id.txtCobrador);
        txtPlano = (TextView) findViewById(R.id.txtPlano);
        txtEndereco = (TextView) findViewById(R.id.txtEndereco);
        llSituacao = (LinearLayout) findViewById(R.id.llSituacao);
        txtSituacao = (TextView) findViewById(R.id.txtSituacao);
        txtNomeObito = (TextView) findViewById(R.id.txtNomeObito);
        txtQtTx = (TextView) findViewById(R.id.txtQtTx);
        txtValorTx2 = (TextView) findViewById(R.id.txtValorTx2);
        tvFilialId = (TextView) findViewById(R.id.tvFilialId);
        tvRegional = (TextView) findViewById(R.id.tvRegional);
        lvAdicionais = (GridView) findViewById(R.id.lvAdicionais);

        tvTipoAssociadoObito = (TextView) findViewById(R.id.tvTipoAssociadoObito);
        tvDataNascimentoObito = (TextView) findViewById(R.id.tvDataNascimentoObito);
        tvSituacaoObito = (TextView) findViewById(R.id.tvSituacaoObito);

        tvDataCarencia = (TextView) findViewById(R.id.tvDataCarencia);
        tvMotivoCarencia = (TextView) findViewById(R.id.tvMotivoCarencia);

        listViewDependentes = (ListView) findViewById(R.id.lvDependentes);
        lvMensalidades = (ListView) findViewById(R.id.lvMensalidades);

        llObitoSelecionado = (LinearLayout) findViewById(R.id.llObitoSelecionado);
        llMotivoCarencia = (LinearLayout) findViewById(R.id.llMotivoCarencia);
        llDataCarencia = (LinearLayout) findViewById(R.id.llDataCarencia);

        tvKilometragemTotal = (TextView)findViewById(R.id.tvKilometragemTotal);

        // The carência rows start hidden. Only preencheDados shows them again, when Situacao is EM
        // CARENCIA.
        llMotivoCarencia.setVisibility(View.GONE);
        llDataCarencia.setVisibility(View.GONE);

        // The lists are created before preencheDados so that the background loads it starts can
        // clear and fill them at once.
        itemArrayListAdicionaisPorAssociado = new ArrayList<>();

        itemArrayListTaxas = new ArrayList<>();
        // created before preencheDados starts CarregaDependentes, which fills it in the background
        itemArrayList = new ArrayList<>();
        // The employee's branch id comes from app-wide preferences, not from the intent. An empty
        // string is used when it was never stored.
        SharedPreferences sharedPreferencesFilial = PreferenceManager.getDefaultSharedPreferences(this);
        FilialIdFuncionario = sharedPreferencesFilial.getString("FilialIdFuncionario", "");


        // Without extras or without the "CLIENTE" key, nothing is loaded. All data fields stay
        // null and only the empty layout and the click listener are set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("CLIENTE")) {
                ponteAssociadosPesquisa = (PonteAssociadosPesquisa) bundle.getSerializable("CLIENTE");
                // The user id travels as a separate extra and is used only in the reactivation
                // history row.
                UsuarioId = getIntent().getExtras().getString("Chave_UsuarioId");
                preencheDados();
            }
        }

        // A tap on a dependent asks for confirmation before making that dependent the subject of
        // the OS, replacing the searched associate or any earlier choice.
        listViewDependentes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list adapter wraps this same itemArrayList, so the clicked position indexes
                // the dependent the row shows.
                final PonteDependentes item = itemArrayList.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(AssociadoCadastro.this);
                builder.setTitle("Selecao de Óbito  ");
                builder.setIcon(R.drawable.obito);
                builder.setMessage("Deseja realmente selecionar " + item.getDependente() + " para a O.S. ?");

                // Adicionando botões
                builder.setPositiveButton("Sim",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // From here on the OS is generated for this dependent.
                                // GerarOrdemServico then updates tbldependente as well as
                                // tblcliente.
                                TipoAssociado = "DEPENDENTE";
                                // From here on GerarOrdemServico marks this DependenteId as
                                // falecido in tbldependente and records it on the OS.
                                DependenteId = item.getDependenteid();

                                txtNomeObito.setText(item.getDependente());
                                tvSituacaoObito.setText(item.getSituacao());
                                tvTipoAssociadoObito.setText(TipoAssociado);
                                // The empty-string prefix turns a null date into the text "null".
                                // CarregaDependentes already stores "" when the birth date is
                                // missing.
                                tvDataNascimentoObito.setText("" + item.getDtNascimentoString());

                                // Only CARENCIA (the dependent's own status) and INATIVO change
                                // the frame to red. A later selection with any other situation
                                // keeps whatever frame was already set.
                                if(item.getSituacao().equals("CARENCIA")){
                                    llObitoSelecionado.setBackgroundResource(R.drawable.borda_arredondada_vermelha);
                                }
                                if(item.getSituacao().equals("INATIVO")){
                                    llObitoSelecionado.setBackgroundResource(R.drawable.borda_arredondada_vermelha);
                                }

                            }
                        });

                // Cancelling only closes the dialog. The previously chosen person, either the
                // searched associate or an earlier dependent, stays selected.
                builder.setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                // Criando AlertDialog:
                AlertDialog alerta = builder.create();
                // Exibindo
                alerta.show();


            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is kept in a field because customAddmarker adds its marker through this field,
        // not through the parameter.
        this.googleMap = googleMap;
        googleMap.setMapType(googleMap.MAP_TYPE_HYBRID);
        // This relative zoom is followed by the camera animation at the end of the method, which
        // moves the camera to the associate at zoom level 18.
        googleMap.animateCamera(CameraUpdateFactory.zoomBy(9));
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // These are unboxed into LatLng. They are set in preencheDados before getMapAsync is
        // called.
        Double Latitude = LatitudeAssociado;
        Double Longitude = LongitudeAssociado;
        //adiciona um marker no mapa

        customAddmarker(new LatLng(Latitude,Longitude), Matricula, Nome);

        final LatLng posicao = new LatLng( Latitude,Longitude);


        // Camera move
        // Cria uma nova camera na nova posicao
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(posicao) // Muda a posicao para a Localizacao
                .zoom(18) // Define o zoom
                .bearing(0) // Define a orientacao da camera
                .build(); // Cria
        // Animando
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Adds a draggable marker whose title is the id and whose snippet is the name. It needs
     * googleMap to be set already, so it is only called from onMapReady, and the new marker
     * replaces the one held in the marker field.
     */
    public void customAddmarker(LatLng coord, String Id, String Nome) {
        MarkerOptions options = new MarkerOptions();
        options.position(coord).title(Id).snippet(Nome).draggable(true);
        marker = googleMap.addMarker(options);

    }


    /**
     * Shows the registration frame. Each of the four handlers makes its own frame visible and
     * hides the other three, so exactly one frame is on screen after any of them.
     */
    public void BtoCadastro(View view) {
        flCadastro.setVisibility(View.VISIBLE);
        flDependentes.setVisibility(View.GONE);
        flMensalidades.setVisibility(View.GONE);
        flMapa.setVisibility(View.GONE);
    }

    /**
     * Shows the dependents list, where tapping a row selects that dependent for the OS.
     */
    public void BtoDependentes(View view) {
        flDependentes.setVisibility(View.VISIBLE);
        flCadastro.setVisibility(View.GONE);
        flMensalidades.setVisibility(View.GONE);
        flMapa.setVisibility(View.GONE);
    }

    /**
     * Shows the open monthly titles loaded by CarregaDivida.
     */
    public void BtoMensalidades(View view) {
        flMensalidades.setVisibility(View.VISIBLE);
        flDependentes.setVisibility(View.GONE);
        flCadastro.setVisibility(View.GONE);
        flMapa.setVisibility(View.GONE);
    }

    /**
     * Shows the frame holding the map fragment positioned by onMapReady.
     */
    public void BtoMapa(View view){
        flMensalidades.setVisibility(View.GONE);
        flDependentes.setVisibility(View.GONE);
        flCadastro.setVisibility(View.GONE);
        flMapa.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the searched associate into fields and views. These values are what
     * GerarOrdemServico later binds into the OS and contract updates.
     */
    private void preencheDados() {
        //Identificações e dados principais
        Clienteid = ponteAssociadosPesquisa.getClienteid();
        // FilialId is both bound into the OS and history inserts and displayed in tvFilialId.
        FilialId = ponteAssociadosPesquisa.getFilialId();
        PlanoId = ponteAssociadosPesquisa.getPlanoId();
        CreditoPlano = ponteAssociadosPesquisa.getCreditoPlano();
        // TipoAssociado and DependenteId start from the search. A dependent chosen in the list
        // replaces both before the OS is generated.
        TipoAssociado = ponteAssociadosPesquisa.getTipo();
        DependenteId = ponteAssociadosPesquisa.getDependenteId();
        MatriculaId = ponteAssociadosPesquisa.getMatricula();

        // The selected-death panel starts with the searched person. The dependent dialog
        // overwrites these same views.
        txtNomeObito.setText(ponteAssociadosPesquisa.getNomeAssociado());
        tvSituacaoObito.setText(ponteAssociadosPesquisa.getSituacaoObito());

        txtTitular.setText(ponteAssociadosPesquisa.getCliente());
        tvDataCarencia.setText(ponteAssociadosPesquisa.getDataCarencia());
        tvMotivoCarencia.setText(ponteAssociadosPesquisa.getMotivoCarencia());

        txtMatricula.setText(ponteAssociadosPesquisa.getMatricula());
        txtTelefone.setText(ponteAssociadosPesquisa.getTelefone());
        txtEndereco.setText(ponteAssociadosPesquisa.getEndereco());
        txtBairroCidade.setText("" + ponteAssociadosPesquisa.getBairro());
        txtCidade.setText("" + ponteAssociadosPesquisa.getCidade());
        txtIdade.setText(ponteAssociadosPesquisa.getIdade());
        txtCobrador.setText(ponteAssociadosPesquisa.getCobrador());
        txtPlano.setText(ponteAssociadosPesquisa.getPlano());

        // The contract situation of the searched associate. It is not changed when a dependent is
        // selected, so the carência row and the ISENTO reactivation follow the contract, not the
        // chosen dependent.
        Situacao = ponteAssociadosPesquisa.getSituacao();

        tvRegional.setText(ponteAssociadosPesquisa.getRegional());
        tvFilialId.setText(ponteAssociadosPesquisa.getFilialId());
        tvTipoAssociadoObito.setText(ponteAssociadosPesquisa.getTipo());
        tvDataNascimentoObito.setText(ponteAssociadosPesquisa.getDataNascimento());

        KilometragemPlano = ponteAssociadosPesquisa.getKilometragemDoPlano();

        // Only EM CARENCIA, ATIVO and ISENTO change the banner. Any other value leaves the
        // layout's own background and text. EM CARENCIA is also the only case that reveals the
        // carência date and reason.
        if (Situacao.equals("EM CARENCIA")) {
            llSituacao.setBackgroundResource(R.color.Vermelho);
            txtSituacao.setText("EM CARENCIA");
            llMotivoCarencia.setVisibility(View.VISIBLE);
            llDataCarencia.setVisibility(View.VISIBLE);
        }
        if (Situacao.equals("ATIVO")) {
            llSituacao.setBackgroundResource(R.color.Verde);
            txtSituacao.setText("A T I V O");
        }
        if(Situacao.equals("ISENTO")){
            llSituacao.setBackgroundResource(R.color.amarelo);
            txtSituacao.setText("I S E N T O");
        }

        // The frame follows the searched person's own situation: red for EM CARENCIA or INATIVO,
        // dark grey for FALECIDO, and the layout default otherwise.
        if (ponteAssociadosPesquisa.getSituacaoObito().equals("EM CARENCIA")) {
            llObitoSelecionado.setBackgroundResource(R.drawable.borda_arredondada_vermelha);
        }
        if (ponteAssociadosPesquisa.getSituacaoObito().equals("INATIVO")) {
            llObitoSelecionado.setBackgroundResource(R.drawable.borda_arredondada_vermelha);
        }
        if (ponteAssociadosPesquisa.getSituacaoObito().equals("FALECIDO")) {
            llObitoSelecionado.setBackgroundResource(R.drawable.borda_arredondada_cinzaescuro);
        }

        // The coordinates arrive as text and must hold parseable decimal numbers, such as
        // "-23.55". parseDouble throws on anything else, and this call is outside the try below.
        LatitudeAssociado = Double.parseDouble(ponteAssociadosPesquisa.getLatitude());
        LongitudeAssociado = Double.parseDouble(ponteAssociadosPesquisa.getLongitude());


        GoogleMapOptions options = new GoogleMapOptions();
        options.zOrderOnTop(true);


        try {
            // The map is requested only while no map has been delivered. Any exception from the
            // fragment lookup is printed, and the rest of the loading goes on without a map.
            if (googleMap == null) {
                // Carrega o mapa de forma assíncrona; onMapReady posiciona o associado
                mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.MapaAssociado);
                mapFragment.getMapAsync(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the loading chain: CarregaDependentes, then CarregaDivida, then
        // CarregaAdicionaisPorAssociado, each started by the previous one's successful
        // onPostExecute.
        CarregaDependentes ldb = new CarregaDependentes();
        ldb.execute("");

    }

    /**
     * Posts the work to mHandler so that it can be called from any thread. The dialog is created
     * later on the UI thread and stored in mProgressDialog, replacing the previous reference.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(AssociadoCadastro.this,
                        getString(R.string.title_please_wait),
                        message,
                        true);
            }
        });
    }

    /**
     * Looks up the string resource and delegates to the text version.
     */
    private void showProgress(int stringId) {
        showProgress(getString(stringId));
    }

    /**
     * Dismissal is also posted. Posted runnables run in posting order, so a dismiss posted before
     * the next task's show closes the earlier dialog and not the new one.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Entry point for generating an OS. A person whose displayed situation is FALECIDO only gets
     * an information dialog. Anyone else gets a yes/no dialog, and "yes" starts GerarOrdemServico.
     */
    public void GerarOs(View view) {

        //  ---------------------- MESSAGEM ---------------------------------------
        if (tvSituacaoObito.getText().equals("FALECIDO")) {

            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.alert_dialog_mensagem, null);

            final AlertDialog DialogPersonalizado = new AlertDialog.Builder(this).create();

            DialogPersonalizado.setView(dialogView);

            TextView titulo = (TextView) dialogView.findViewById(R.id.tvMensagem);

            titulo.setText("Atenção, você não pode gerar uma Ordem de Serviço para um associado Falecido");

            View ok = dialogView.findViewById(R.id.btoSim);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogPersonalizado.dismiss();
                }
            });

            DialogPersonalizado.show();

        } else {

            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.alert_dialog_simnao, null);

            final AlertDialog DialogPersonalizado = new AlertDialog.Builder(this).create();

            DialogPersonalizado.setView(dialogView);

            TextView titulo = (TextView) dialogView.findViewById(R.id.tvMensagem);

            // Names the person shown in the panel, so the confirmation always matches the person
            // who will be recorded on the OS.
            titulo.setText("Deseja Realmente Gerar uma Ordem de Serviço para " + txtNomeObito.getText().toString());

            View ok = dialogView.findViewById(R.id.btoSim);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogPersonalizado.dismiss();
                    // Tasks started with execute run one after another on AsyncTask's default
                    // serial executor, so the OS is generated before the ISENTO reactivation
                    // starts.
                    GerarOrdemServico gr = new GerarOrdemServico();
                    gr.execute("");
                    // Only the searched contract's situation decides this, whichever person was
                    // chosen for the OS.
                    if(Situacao.equals("ISENTO")){
                        ReativarContratoIsento reativarContratoIsento = new ReativarContratoIsento();
                        reativarContratoIsento.execute("");
                    }
                }
            });
            View Nao = dialogView.findViewById(R.id.btoNao);

            Nao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogPersonalizado.dismiss();
                }
            });

            DialogPersonalizado.show();
        }
    }

    /**
     * Reativa o contrato isento
     */
    private class ReativarContratoIsento extends AsyncTask<String, String, String> {
        /**
         * Stays null when both statements succeed. onPostExecute uses a null value to show the
         * success toast.
         */
        String msg;
        /**
         * The one value written into both situation columns of tblcliente.
         */
        String SituacaoContratoNaReativacao = "ATIVO";

        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Loads the MySQL JDBC driver class before a connection is requested. Each task
                // does this in its own doInBackground.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = dbConection.CON(AssociadoCadastro.this);
                if (conn == null) {
                    msg = "Sem conexão com o servidor";
                    success = false;
                } else {
                    // Sets both situation columns to ATIVO and clears the carência date, carência
                    // reason and cancellation date of this ClienteId.
                    PreparedStatement pst = conn.prepareStatement("UPDATE tblcliente SET Situacao = '" + SituacaoContratoNaReativacao + "',  SituacaoContrato = '" + SituacaoContratoNaReativacao + "',DataCarencia = NULL , MotivoCarencia = NULL, DataCancelamento = NULL " +
                                    "   WHERE ClienteId=?");
                    pst.setString(1, String.valueOf(Clienteid));
                    pst.executeUpdate();

                    // Records the reactivation in the contract history with the server's current
                    // date and time, the user from the intent and the associate's branch.
                    PreparedStatement pst2 = conn.prepareStatement("INSERT INTO tblhistoricocontrato (ClienteId, Data, Hora, TipoHistorico,  UsuarioId, FilialId) values (?, curdate() , CurTime(),'REATIVAÇÃO DO CONTRATO ISENTO',?,?)");
                    pst2.setString(1, String.valueOf(Clienteid));
                    pst2.setString(2, String.valueOf(UsuarioId));
                    pst2.setString(3, String.valueOf(FilialId));
                    pst2.executeUpdate();

                    conn.close();
                }
            } catch (Exception e) {
                msg = e.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            // msg is only set when there is no connection or an exception is thrown, so a
            // non-null value means the update failed.
            if (msg != null) {
                Toast.makeText(AssociadoCadastro.this, "Reativa contrato: " + msg, Toast.LENGTH_LONG).show();
            }

            try {
                if (msg == null) Toast.makeText(AssociadoCadastro.this, "Reativação realizada com sucesso", Toast.LENGTH_LONG).show();

            } catch (Exception e) {


            }

        }
    }

    /**
     * Gera a Ordem de Serviço e marca o associado como falecido
     */
    private class GerarOrdemServico extends AsyncTask<String, String, String> {
        /**
         * NovaOrdemServicoId stays empty until the sequence query yields a value. The next screen
         * opens only when the whole OS was generated.
         */
        String msg, NovaOrdemServicoId = "";
        /**
         * Set only after every insert and update of the OS succeeds. onPostExecute opens the OS
         * screen only when it is true.
         */
        boolean gerada = false;

        /**
         * Shows the shared progress dialog through the handler. onPostExecute closes it through
         * dismissProgress.
         */
        protected void onPreExecute() {
            showProgress("Gerando Ordem de Serviço... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = dbConection.CON(AssociadoCadastro.this);
                if (conn == null) {
                    success = false;
                } else {


                    //Obtém o próximo número de Ordem de Serviço
                    itemArrayListOS.clear();
                    // Takes the value of the database function fc_sequenciadores for
                    // 'OrdemServicoId' and left-pads it with zeros to five characters, so a value
                    // of 42 becomes "00042".
                    String query = "Select LPAD((SELECT fc_sequenciadores('OrdemServicoId') as next_sequence), 5,0) sequenciadoressequenciadores ";
                    Statement stmt = conn.createStatement();
                    ResultSet rsOS = stmt.executeQuery(query);

                    if (rsOS != null) {
                        // Moves to the single row of the result before reading the padded number.
                        rsOS.first();
                        NovaOrdemServicoId = rsOS.getString("sequenciadoressequenciadores");
                    }


                    //Marca o associado principal como atendido
                    PreparedStatement pstO;
                    // Both branches mark the contract as attended, with today as the date of the
                    // last death. Only a TITULAR death also sets SituacaoTitular to FALECIDO.
                    if(TipoAssociado.equals("TITULAR")){
                        pstO = conn.prepareStatement("UPDATE tblcliente SET ContratoAtendido = 'SIM', DataUltimoObito = Curdate(), SituacaoTitular='FALECIDO'  Where Clienteid = ?");
                    }else {
                        pstO = conn.prepareStatement("UPDATE tblcliente SET ContratoAtendido = 'SIM', DataUltimoObito = Curdate()  Where ClienteId = ?");
                    }
                    pstO.setString(1, String.valueOf(Clienteid));
                    pstO.executeUpdate();

                    // For a dependent, only the row matching both ClienteId and the selected
                    // DependenteId gets situation FALECIDO and today's death date.
                    if(TipoAssociado.equals("DEPENDENTE")) {
                        //Marca o associado Dependente como atendido
                        PreparedStatement pstD;
                        pstD = conn.prepareStatement("UPDATE tbldependente SET Situacao = 'FALECIDO', DataObito = CurDate()  Where ClienteId = ? and DependenteId = ?");
                        pstD.setString(1, String.valueOf(Clienteid));
                        pstD.setString(2, String.valueOf(DependenteId));
                        pstD.executeUpdate();
                    }
                    //Gera Ordem de Serviço

                    PreparedStatement pst = conn.prepareStatement("INSERT INTO tblordemservico (ClienteId, OrdemServicoId, TipoOrdemServico, TipoAssociado, Plano, SituacaoPlano, DataCadastro, HoraCadastro, MatriculaId,  NomeObito, DataObito,  Filialid, FilialNome, PlanoId, ValorCreditoPlano, Adicionais, FilialIdCadastro, LocalGeracao, KmPlano, DependenteId  )" +
                            " VALUES (?,?,'ASSOCIADO',?,?,? , CURDATE() ,CURTIME() , ?,?, CurDate(), ?,?,?,?,?,?,'APP',?,? )");
                    pst.setString(1, String.valueOf(Clienteid));
                    pst.setString(2, String.valueOf(NovaOrdemServicoId));
                    pst.setString(3, String.valueOf(TipoAssociado));
                    // Plan, deceased name, regional and kilometrage are taken from the displayed
                    // views, while the ids come from the fields set in preencheDados or by the
                    // dependent dialog.
                    pst.setString(4, txtPlano.getText().toString());
                    pst.setString(5, String.valueOf(Situacao));
                    pst.setString(6, String.valueOf(MatriculaId));
                    pst.setString(7, txtNomeObito.getText().toString());
                    pst.setString(8, String.valueOf(FilialId));
                    pst.setString(9, tvRegional.getText().toString());
                    pst.setString(10, String.valueOf(PlanoId));
                    pst.setString(11, String.valueOf(CreditoPlano));
                    pst.setString(12, ArrayAdicionais);
                    pst.setString(13, String.valueOf(FilialIdFuncionario));
                    // Holds the KilometragemTotal written by CarregaAdicionaisPorAssociado, or the
                    // layout's initial text when that load never finished.
                    pst.setString(14, tvKilometragemTotal.getText().toString());
                    pst.setString(15, String.valueOf(DependenteId));
                    pst.executeUpdate();

                    //Adiciona os campos na tabela de produtos da Ordem de Servico
                    PreparedStatement pst0;
                    // Copies the associate's SERVICO/PRODUTO add-ons that have no carência date
                    // into the OS items, each with quantity 1 and zero values, under the new OS
                    // number.
                    pst0 = conn.prepareStatement("INSERT INTO tblordemservico_itens ( ProdutoId, OrdemServicoId, Descricao, Quantidade, ValorUnitario, ValorTotal ) (SELECT  tbladicionalporcliente.Adicionalid, ?, tbladicional.Descricao, '1', '0.0', '0.0'  " +
                            " FROM tbladicionalporcliente " +
                            " left join tbladicional" +
                            " on tbladicional.AdicionalId = tbladicionalporcliente.AdicionalId" +
                            " where tbladicional.TipoAdicional = 'SERVICO/PRODUTO' AND clienteid = ? and tbladicionalporcliente.DataCarencia is null) ");
                    pst0.setString(1, String.valueOf(NovaOrdemServicoId));
                    pst0.setString(2, String.valueOf(Clienteid));
                    pst0.executeUpdate();

                    //Adiciona os campos nos titulos do Financeiro da Ordem de Servico
                    PreparedStatement pst3;
                    // A zero-valued debit title for products and services. Its TituloId is the
                    // value of fc_sequenciadores for 'OrdemServicoTituloId', left-padded with
                    // zeros to seven characters.
                    pst3 = conn.prepareStatement("INSERT INTO tblordemservico_financeiro (TituloId, OrdemServicoId, Tipo, Financeiro, DataEmissao, DataVencimento, DataPagamento, FormaPagamento,  ValorTitulo, ValorRecebido, NrParcela, Situacao, Prazo  )" +
                            " values (LPAD((SELECT fc_sequenciadores('OrdemServicoTituloId') as next_sequence), 7,0) ,?, 'PRODUTOS/SERVICOS', 'DEBITO', CURDATE() , CURDATE() ,CURDATE(),'PRODUTOS/SERVICOS','0.0','0.0','1','PAGO','AVISTA'  )");
                    pst3.setString(1, String.valueOf(NovaOrdemServicoId));
                    pst3.executeUpdate();


                    //Adiciona os campos nos titulos do Financeiro da Ordem de Servico
                    PreparedStatement pst4;
                    // A credit title carrying the plan credit as a negative amount, already marked
                    // PAGO with today as emission, due and payment date.
                    pst4 = conn.prepareStatement("INSERT INTO tblordemservico_financeiro (TituloId, OrdemServicoId, Tipo, Financeiro, DataEmissao, DataVencimento, DataPagamento, FormaPagamento,  ValorTitulo, ValorRecebido, NrParcela, Situacao, Prazo  )" +
                            " values (LPAD((SELECT fc_sequenciadores('OrdemServicoTituloId') as next_sequence), 7,0) ,?,'CREDITO DO PLANO','CREDITO', CURDATE() , CURDATE() ,CURDATE(),'CREDITO',?,?,'1','PAGO','AVISTA'  )");
                    pst4.setString(1, String.valueOf(NovaOrdemServicoId));
                    // Both values are the negated credit. The first has a leading space, so 1500.0
                    // becomes " -1500.0" and "-1500.0".
                    pst4.setString(2, " " + (CreditoPlano * -1));
                    pst4.setString(3, "" + (CreditoPlano * -1));
                    pst4.executeUpdate();

                    // Only a contract in carência gets this extra zero-valued debit title.
                    if (Situacao.equals("EM CARENCIA")) {
                        //Adiciona os campos nos titulos do Financeiro da Ordem de Servico
                        PreparedStatement pst5;
                        pst5 = conn.prepareStatement("INSERT INTO tblordemservico_financeiro (TituloId, OrdemServicoId, Tipo, Financeiro, DataEmissao, DataVencimento, DataPagamento, FormaPagamento,  ValorTitulo, ValorRecebido, NrParcela, Situacao, Prazo  )" +
                                " values (LPAD((SELECT fc_sequenciadores('OrdemServicoTituloId') as next_sequence), 7,0) ,?,'CARENCIA DO CONTRATO','DEBITO', CURDATE() , CURDATE() ,CURDATE(),'DEBITO',' 0.0 ','0.0','1','PAGO','AVISTA'  )");
                        pst5.setString(1, String.valueOf(NovaOrdemServicoId));
                        pst5.executeUpdate();
                    }

                    //Registrar no Histórico do Contrato
                    PreparedStatement pst6;
                    // Records the funeral service in the contract history under the associate's
                    // branch, without a user id.
                    pst6 = conn.prepareStatement("INSERT INTO tblhistoricocontrato (ClienteId, Data, Hora, TipoHistorico,    FilialId) values (?, curdate() , CurTime(),'ATENDIMENTO FUNERARIO',?)");
                    pst6.setString(1, String.valueOf(Clienteid));
                    pst6.setString(2, String.valueOf(FilialId));
                    pst6.executeUpdate();

                    msg = "ORDEM DE SERVIÇO GERADA COM SUCESSO!!!";
                    gerada = true;

                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                Calendar i = Calendar.getInstance();
                String DataSistema = simpleDateFormat.format(i.getTime());

                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {


            // The toast shows either the success message or the failure (no connection or the
            // full stack trace). Only a generated OS opens the OS screen.
            if (msg != null) {
                Toast.makeText(AssociadoCadastro.this, "Gerar OS : " + msg, Toast.LENGTH_LONG).show();
            }

            try {
                // The progress dialog is closed before the early return, so it closes whether or
                // not the OS was generated.
                dismissProgress();
                if (!gerada) return;

                // Passes the five-digit OS number to the next screen, then finishes this one so
                // that going back does not return to a contract already marked as attended.
                Intent OrdemServico = new Intent(AssociadoCadastro.this, OrdemServico_Cadastro.class);
                Bundle bundle = new Bundle();
                bundle.putString("Chave_OrdemServicoId", NovaOrdemServicoId);
                OrdemServico.putExtras(bundle);
                AssociadoCadastro.this.startActivity(OrdemServico);
                AssociadoCadastro.this.finish();

            } catch (Exception e) {


            }


        }
    }

    /**
     * Backs the add-ons grid. It reads straight from the list it was given, the same list
     * CarregaAdicionaisPorAssociado filled.
     */
    public class MyAppAdapterAdicionaisPorAssociado extends BaseAdapter {
        /**
         * Caches the row views, so that findViewById runs only when a row is first inflated.
         * tvSituacao is never assigned.
         */
        public class ViewHolder {
            LinearLayout linha;
            TextView tvDescricao, tvSituacao;
        }

        public List<PonteAdicionaisPorAssociado> parkingList;

        public Context context;
        ArrayList<PonteAdicionaisPorAssociado> arraylist;

        /**
         * Keeps a reference to the given list for display and a separate copy in arraylist.
         * removeAll on the brand-new empty list has no effect.
         */
        private MyAppAdapterAdicionaisPorAssociado(List<PonteAdicionaisPorAssociado> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<>();
            arraylist.removeAll(parkingList);
            arraylist.addAll(parkingList);
        }

        @Override
        public int getCount() {

            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position rather than the add-on, as do getItemId and the other adapters
            // in this class.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A recycled row reuses its holder from the tag. A new row is inflated from the grid
            // layout and tagged.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_adicionaisporassociadograde, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricao);
                viewHolder.linha = (LinearLayout) convertView.findViewById(R.id.linha);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.tvDescricao.setText("" + parkingList.get(position).getDescricao());

            // The Situacao field is "CARENCIA" only when the add-on has a carência date and ""
            // otherwise, so this is red for carência and blue for everything else.
            if (parkingList.get(position).getSituacao().equals("CARENCIA")) {
                viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_linhavermelha);
            } else {
                viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_azul);
            }


            return convertView;
        }
    }

    /**
     * Carrega os adicionais do associado
     */
    private class CarregaAdicionaisPorAssociado extends AsyncTask<String, String, String> {
        /**
         * SituacaoAdicional holds the current row's status text, ATIVO or CARENCIA, for the
         * ArrayAdicionais entry.
         */
        String msg, SituacaoAdicional;

        protected void onPreExecute() {
            System.out.println("adicionais Iniciou");

            showProgress("Carregando Adicionais... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = dbConection.CON(AssociadoCadastro.this);
                if (conn == null) {
                    success = false;
                } else {
                    // Leaves out three add-on types. Because of the LEFT JOIN, a row with no
                    // matching tbladicional has a null TipoAdicional, and NOT IN filters it out as
                    // well.
                    String query = "SELECT tbladicionalporcliente.id, tbladicionalporcliente.Clienteid, tbladicionalporcliente.AdicionalId, tbladicionalporcliente.dependenteid, tbladicionalporcliente.ValorAdicional, tbladicionalporcliente.DataCarencia, tbladicional.Descricao, tbladicional.TipoAdicional, tbladicional.Quantidade FROM tbladicionalporcliente  LEFT JOIN tbladicional ON tbladicionalporcliente.AdicionalId = tbladicional.AdicionalId  WHERE TipoAdicional NOT IN('DESCONTO/ACRESCIMO', 'DEPENDENTE EXTRA','MATERIAL CONVALECENCIA' ) AND tbladicionalporcliente.Clienteid=?";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, String.valueOf(Clienteid));

                    ResultSet rsCliente = stmt.executeQuery();
                    // Cleared right before filling. The grid adapter reads this same list.
                    itemArrayListAdicionaisPorAssociado.clear();
                    if (rsCliente != null) {

                        // Rows are read from the first one; an associate without
                        // add-ons keeps the grid empty.
                        while (rsCliente.next()) {
                            PonteAdicionaisPorAssociado ponteAdicionaisPorAssociado = new PonteAdicionaisPorAssociado();
                            ponteAdicionaisPorAssociado.setId(rsCliente.getInt("id"));
                            ponteAdicionaisPorAssociado.setClienteId(rsCliente.getString("Clienteid"));
                            ponteAdicionaisPorAssociado.setAdicionalId(rsCliente.getString("AdicionalId"));
                            ponteAdicionaisPorAssociado.setDescricao(rsCliente.getString("Descricao"));
                            ponteAdicionaisPorAssociado.setValorAdicional(rsCliente.getDouble("ValorAdicional"));
                            ponteAdicionaisPorAssociado.setDataCarencia(rsCliente.getString("DataCarencia"));
                            ponteAdicionaisPorAssociado.setTipoAdicional(rsCliente.getString("TipoAdicional"));

                            // A null DataCarencia means the add-on is in force. Its display status
                            // is left empty, while its entry in ArrayAdicionais says ATIVO.
                            if(rsCliente.getString("DataCarencia") == null ){
                                SituacaoAdicional = "ATIVO";
                                ponteAdicionaisPorAssociado.setSituacao("");
                            }else{
                                SituacaoAdicional = "CARENCIA";
                                ponteAdicionaisPorAssociado.setSituacao("CARENCIA");
                            }

                            // TipoAdicional is non-null here because of the query filter. When
                            // several KILOMETRAGEM add-ons exist, the last row read sets the
                            // total.
                            if(rsCliente.getString("TipoAdicional").equals("KILOMETRAGEM")){
                                KilometragemTotal = rsCliente.getInt("Quantidade");
                            }

                            //Array que vai ser lançado no campo da ordem de Serviço
                            ArrayAdicionais = ArrayAdicionais + rsCliente.getString("AdicionalId") + "#" + rsCliente.getString("Descricao") + "#" + SituacaoAdicional + "@" ;


                            itemArrayListAdicionaisPorAssociado.add(ponteAdicionaisPorAssociado);

                        }
                        // Success means the query ran. An associate with no add-ons still counts
                        // as success and gets an empty grid.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    conn.close();
                }
            } catch (Exception e) {
                msg = e.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // This is the last task in the chain, so closing its dialog ends the loading
            // indicator.
            dismissProgress();

            try {

                myAppAdapterAdicionaisPorAssociado = new MyAppAdapterAdicionaisPorAssociado(itemArrayListAdicionaisPorAssociado, AssociadoCadastro.this);
                lvAdicionais.setAdapter(myAppAdapterAdicionaisPorAssociado);

                // Shows the kilometrage found among the add-ons, or 0 when none is of type
                // KILOMETRAGEM. GerarOrdemServico reads this text back as KmPlano.
                tvKilometragemTotal.setText(""+KilometragemTotal);

            } catch (Exception e) {


            }

        }
    }

    /**
     * Backs the open monthly titles list with one row per PonteTaxas, showing the month
     * description and the value.
     */
    public class MyAppAdapterTaxas extends BaseAdapter {
        /**
         * Along with the row views, the holder keeps the bound title's ClienteId and TituloId.
         * DiasVencido is never filled.
         */
        public class ViewHolder {
            String ClienteId, TituloId;
            TextView tvDescricao, tvValor;
            LinearLayout linha, llInadimplencia;
            int DiasVencido;
        }

        public List<PonteTaxas> parkingListTaxas;

        public Context context;
        ArrayList<PonteTaxas> arraylistTaxas;

        /**
         * As in the other adapters, displays from the given list and keeps a copy that getView
         * does not use.
         */
        private MyAppAdapterTaxas(List<PonteTaxas> apps, Context context) {
            this.parkingListTaxas = apps;
            this.context = context;
            arraylistTaxas = new ArrayList<>();
            arraylistTaxas.removeAll(parkingListTaxas);
            arraylistTaxas.addAll(parkingListTaxas);
        }

        @Override
        public int getCount() {

            return parkingListTaxas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder2;

            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_taxas, parent, false);
                viewHolder2 = new ViewHolder();
                viewHolder2.tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricao);
                viewHolder2.tvValor = (TextView) convertView.findViewById(R.id.tvValor);

                viewHolder2.linha = (LinearLayout) convertView.findViewById(R.id.linha);
                viewHolder2.llInadimplencia = (LinearLayout) convertView.findViewById(R.id.llInadimplencia);

                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder) convertView.getTag();
            }

            // Formats with exactly two decimals, so 89.9 is shown as "89.90". The multiply and
            // divide by 100 leave the value as it was, and the rounding happens only in format.
            DecimalFormat dc = new DecimalFormat("0.00");
            Double ValorTotala = parkingListTaxas.get(position).getValorTotal() * 100;
            Double ValorTotal = ValorTotala / 100;
            String Vencimento = String.valueOf(parkingListTaxas.get(position).getDataVencimento());

            // The holder keeps the row's ids. A recycled row gets them overwritten for its new
            // position.
            viewHolder2.ClienteId = parkingListTaxas.get(position).getClienteid();
            viewHolder2.TituloId = parkingListTaxas.get(position).getTituloId();

            viewHolder2.tvDescricao.setText(""+ parkingListTaxas.get(position).getDescricaoMes());
            viewHolder2.tvValor.setText(dc.format(ValorTotal));

            return convertView;
        }
    }

    /**
     * Carrega as mensalidades em aberto do associado
     */
    private class CarregaDivida extends AsyncTask<String, String, String> {
        String msg;
        /**
         * Copied from the loop's locals once the loop ends. onPostExecute shows both in the
         * summary views.
         */
        int quantidadetaxas;
        double valortaxas;


        protected void onPreExecute() {
            showProgress("Carregando Divida... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = dbConection.CON(AssociadoCadastro.this);
                if (conn == null) {
                    success = false;
                } else {

                    // Only titles with Situacao EM ABERTO, oldest due date first. DiasVencido
                    // counts days from the due date to the last day of the current month, and the
                    // month name comes from MySQL's own date formatting.
                    String query = "SELECT ClienteId, CobradorId, TituloId, Situacao, DataVencimento, ValorTotalTitulo, upper(DATE_FORMAT(DataVencimento, '%M / %Y')) As descricaoVencimento, " +
                            "DATEDIFF(LAST_DAY(CURDATE()), tbltitulo.DataVencimento) AS DiasVencido, (DATE_FORMAT(DataVencimento, '%d/%m/%Y')) as VencimentoString   FROM tbltitulo WHERE ClienteId=? and Situacao='EM ABERTO' Order By DataVencimento";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, String.valueOf(Clienteid));

                    ResultSet rsCliente = stmt.executeQuery();
                    itemArrayListTaxas.clear();
                    double ValorTaxa = 0;
                    int quantidade = 0;
                    if (rsCliente != null) {

                        // The count comes from moving to the last row and reading its number, so 3
                        // open titles give 3. With no titles, getRow gives 0.
                        rsCliente.last();

                        int quantidadePrestacoes = rsCliente.getRow();
                        quantidade = rsCliente.getRow();
                        // first() returns to the top for the do-while. With an empty result the
                        // body runs once on no row, the first getter throws into the inner catch,
                        // and nothing is added.
                        rsCliente.first();

                        do {
                            PonteTaxas ponteTaxas = new PonteTaxas();
                            // A row that fails to read is printed, its message is kept in msg, and
                            // it is skipped. The loop goes on and success is still set below.
                            try {
                                ponteTaxas.setClienteid(rsCliente.getString("ClienteId"));
                                ponteTaxas.setCobradorId(rsCliente.getString("CobradorId"));

                                ponteTaxas.setTituloId(rsCliente.getString("TituloId"));
                                ponteTaxas.setSituacao(rsCliente.getString("Situacao"));
                                ponteTaxas.setDataVencimento(rsCliente.getDate("DataVencimento"));
                                ponteTaxas.setValorTotal(rsCliente.getDouble("ValorTotalTitulo"));
                                ponteTaxas.setDescricaoMes(rsCliente.getString("descricaoVencimento"));
                                ponteTaxas.setDataVencimentoString(rsCliente.getString("VencimentoString"));
                                ponteTaxas.setDiasVencido(rsCliente.getInt("DiasVencido"));
                                // Numbers count down from the total, so with 3 titles the oldest
                                // gets 3, the next 2 and the newest 1.
                                ponteTaxas.setNumerador(quantidadePrestacoes);

                                itemArrayListTaxas.add(ponteTaxas);

                                quantidadePrestacoes = quantidadePrestacoes - 1;


                                // Only rows read without error reach this sum, so a skipped row
                                // adds nothing.
                                ValorTaxa = ValorTaxa + rsCliente.getDouble("ValorTotalTitulo");

                            } catch (Exception e2) {
                                e2.printStackTrace();
                                msg = e2.getMessage();
                            }

                        } while (rsCliente.next());

                    }

                    valortaxas = ValorTaxa;
                    quantidadetaxas = quantidade;
                    success = true;


                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();

                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));

                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            dismissProgress();
            // On failure no list is bound and the chain stops here, so the add-ons and the
            // kilometrage are never loaded.
            if (!success) {


            } else {
                try {

                    myAppAdapterTaxas = new MyAppAdapterTaxas(itemArrayListTaxas, AssociadoCadastro.this);
                    lvMensalidades.setAdapter(myAppAdapterTaxas);

                    // The raw double is shown without formatting, so a total of 150.5 reads
                    // "150.5".
                    txtValorTx2.setText(""+valortaxas);
                    txtQtTx.setText(""+quantidadetaxas);

                    // Starts the last step of the loading chain.
                    CarregaAdicionaisPorAssociado aoc = new CarregaAdicionaisPorAssociado();
                    aoc.execute("");

                } catch (Exception e) {


                }
            }
        }
    }

    /**
     * Backs the dependents list. Since it reads from itemArrayList itself, a row's position
     * matches what the click listener takes from that list.
     */
    public class MyAppAdapter extends BaseAdapter {

        /**
         * Only txtNome, txtClassificacao and linha are looked up. The other views stay null, and
         * DependenteId is never set.
         */
        public class ViewHolder {
            String ClienteId, DependenteId;

            ImageView imageView;
            TextView txtNome, txtGrau, txtDataNascimento, txtClassificacao;
            LinearLayout linha;

        }

        public List<PonteDependentes> parkingList;

        public Context context;
        ArrayList<PonteDependentes> arraylist;

        /**
         * Keeps a reference to the shared list for display, plus a copy that getView does not
         * read.
         */
        private MyAppAdapter(List<PonteDependentes> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<>();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();

                convertView = inflater.inflate(R.layout.linha_dependente, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.txtNome = (TextView) convertView.findViewById(R.id.txtNome);

                viewHolder.txtClassificacao = (TextView) convertView.findViewById(R.id.txtClassificacao);
                viewHolder.linha = (LinearLayout) convertView.findViewById(R.id.linha);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Refreshed at each bind, so a recycled row carries the ClienteId of its current
            // dependent.
            viewHolder.ClienteId = parkingList.get(position).getClienteid();

            viewHolder.txtNome.setText("" + parkingList.get(position).getDependente());
            viewHolder.txtClassificacao.setText("" + parkingList.get(position).getClassificacao());

            // A dependent in carência carries "CARENCIA", the same text the selection dialog checks.
            if (parkingList.get(position).getSituacao().equals("CARENCIA")) {
                // Rows use a plain red color, unlike the rounded red frame of the selection panel.
                // Every other situation uses the grey background.
                viewHolder.linha.setBackgroundResource(R.color.vermelho);
            } else {
                viewHolder.linha.setBackgroundResource(R.color.fundocinza);
            }

            return convertView;
        }
    }

    /**
     * Carrega os dependentes do associado
     */
    private class CarregaDependentes extends AsyncTask<String, String, String> {
        String msg;

        protected void onPreExecute() {
            showProgress("Carregando Dependentes... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = dbConection.CON(AssociadoCadastro.this);
                if (conn == null) {
                    success = false;
                } else {
                    // Every column of tbldependente plus the birth date formatted as dd/mm/yyyy,
                    // ordered by Classificacao.
                    String query = "SELECT *, DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento FROM tbldependente WHERE ClienteId=? Order By Classificacao";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, String.valueOf(Clienteid));

                    ResultSet rsDependente = stmt.executeQuery();
                    // Cleared before filling. The dependents adapter and the click listener both
                    // read this list.
                    itemArrayList.clear();
                    if (rsDependente != null) {

                        while (rsDependente.next()) {
                            PonteDependentes ponteDependentes = new PonteDependentes();
                            // A row that throws while being read is printed and skipped. The rest
                            // of the dependents are still loaded.
                            try {
                                String dtNascimento = rsDependente.getString("DtNascimento");
                                ponteDependentes.setClienteid(rsDependente.getString("ClienteId"));
                                ponteDependentes.setDependenteid(rsDependente.getString("DependenteId"));
                                ponteDependentes.setDependente(rsDependente.getString("Dependente"));
                                // A missing birth date is stored as "", so the list and the
                                // selection dialog never get a null date from this load.
                                if (dtNascimento == null) {
                                    ponteDependentes.setDtNascimentoString("");
                                } else {
                                    ponteDependentes.setDtNascimentoString(rsDependente.getString("DtNascimento"));
                                }


                                ponteDependentes.setGrau(rsDependente.getString("GrauParentesco"));
                                ponteDependentes.setClassificacao(rsDependente.getString("Classificacao"));
                                ponteDependentes.setSituacao(rsDependente.getString("Situacao"));

                                itemArrayList.add(ponteDependentes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Any query that ran counts as success, even with no dependents, so the
                        // chain goes on to the debt load.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();

                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));

                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            dismissProgress();

            // On failure nothing is bound and neither the debt nor the add-ons load is started.
            if (!success) {

            } else {
                try {
                    // Binding the adapter to the same itemArrayList keeps the list positions and
                    // the click listener's indexes in line.
                    myAppAdapter = new MyAppAdapter(itemArrayList, AssociadoCadastro.this);
                    listViewDependentes.setAdapter(myAppAdapter);

                    // Starts the next step: open titles, then add-ons.
                    CarregaDivida cd = new CarregaDivida();
                    cd.execute("");

                } catch (Exception e) {


                }
            }
        }
    }



}
