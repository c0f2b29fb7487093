/*
 * Loads one funeral service order from a MySQL database by the id passed in the Intent, shows it
 * in tabbed panels, and writes every edited field back with a single UPDATE. onCreate binds the
 * widgets, installs input masks and reads the server settings from the default SharedPreferences.
 * It then starts CarregarOrdemServicoPeloId, whose preencheDados fills the screen and starts
 * CarregaFinanceiro, and CarregaItens, which ends by starting CarregaFinanceiro, which in turn
 * starts CarregaDocumento. Sub-screens (items, transfers, payments, photos, staff pickers,
 * signature) are opened with startActivityForResult, and onActivityResult reloads whichever list
 * they touched. Totals such as ValorTotalOS, KmRodado and KmPlano live in activity fields that the
 * background tasks fill and the UI callbacks read, so the order of the loads matters. Photos are
 * cropped with CropImage and uploaded as Volley multipart requests, and staff changes trigger a
 * push notification.
 */
package fendafen.com.osfuneraria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fendafen.com.osfuneraria.Utilitarios.ConverterDataParaMySql;
import fendafen.com.osfuneraria.Utilitarios.CpfCnpjMaks;
import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.Utilitarios.ImageFilePath;
import fendafen.com.osfuneraria.Utilitarios.MyApplication;
import fendafen.com.osfuneraria.Utilitarios.PdfDocumentAdapter;
import fendafen.com.osfuneraria.dominio.PonteAdicionaisPorAssociado;
import fendafen.com.osfuneraria.dominio.PonteDocumentos;
import fendafen.com.osfuneraria.dominio.PonteFinanceiroAcertoOS;
import fendafen.com.osfuneraria.dominio.PonteOrdemServico;
import fendafen.com.osfuneraria.dominio.PonteOrdemServicoItens;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single owner of all order state. The widget fields, the item, transfer,
 * payment and document lists, and the numeric totals are shared between the UI callbacks and the
 * AsyncTask inner classes, which read and write them directly instead of passing values.
 */
public class OrdemServico_Cadastro extends Activity {

    /**
     * Request codes given to startActivityForResult; onActivityResult compares against them to
     * decide what to reload or which field receives a picked value. The signature screen returns
     * under the literal code 12, and the WhatsApp and phone intents use 500 and 150.
     */
    private static final int CAMERA_REQUEST_CODE = 228;
    private static final int REQUEST_CARREGAITENS = 1;
    private static final int CHOOSE_IMAGE = 3;
    private static final int CHOOSE_IMAGE_RESPONSAVEL = 4;
    private static final int REQUEST_CARREGAFINANCEIRO = 2;
    private static final int REQUEST_EDITARTRASLADO = 9;
    private static final int REQUEST_AGENTERESPONSAVEL = 6;
    private static final int REQUEST_ASSISTENTE = 7;
    private static final int REQUEST_SALA = 8;
    private static final int REQUEST_PREPARADOR = 5;
    private static final int REQUEST_RELATORIOS = 10;
    private static final int REQUEST_CARREGAFOTOS = 11;
    /**
     * Uri of the last image returned by CropImage, set in onActivityResult; performCrop also reads
     * it as both the input and output of the system crop.
     */
    private Uri imgUrl;
    /**
     * Request code for the system crop intents started by cropFoto, performCrop and
     * performCropCamera.
     */
    final int PIC_CROP = 200;
    FloatingActionsMenu fab;
    String TipoAssociado;
    String Clienteid;
    String FilialId;
    String Adicionais;
    String PlanoId;
    TextView tvTipoOS, edtMatriculaId;
    EditText edtNomeResponsavel, edtTelefoneResponsavel;
    /**
     * Two-decimal pattern used for the order total label. For example, 920.5 is shown as 920.50,
     * with the decimal separator taken from the default locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    EditText edtDataCadastro, edtHoraCadastro, edtDataObito, edtHoraObito, edtNomeObito, edtDataNascimento, edtIdade,
            edtApelido,
            edtLocalRemocao, edtLocalVelorio, edtLocalSepultamento, edtCidadeSepultamento, edtDataSepultamento,
            edtHoraSepultamento, edtParentesco, edtCpfResponsavel, edtRGResponsavel, edtEnderecoResponsavel, edtBairroResponsavel,
            edtCidadeResponsavel, edtEstadoResponsavel, edtPontoReferenciaRes, edtEmailResponsavel, edtCepResponsavel,
            edtCpfObito, edtDeclaracaoDeObito, edtCausaDaMorte,
            edtPreparador, edtTelefone2, edtHoraFimVelorio, edtHoraInicioVelorio, edtResponsavelParticular;
    TextView tvRegionalCadastro, tvSenhaCamera,
            tvRegionalPlano, tvSituacaoPlano, tvPlano, tvStatusOS, tvOrdemServicoId, tvAgenteResponsavel, tvAssistente;
    Spinner spnTipoAssociado, spnSexoObito, spnReligiao, spnEstadoCivil,
            spnTipoPreparacao, spnTipoParticular;
    ToggleButton tbContrato, tbCertidaoDeObito, tbUsaSalao, tbPublicaObituario, tbVelorioOnline, tbPreparacao;
    RadioButton btoTraslado;
    /**
     * ValorTotalOS is the sum of ValorTotal over every item row, products and transfers alike, and
     * is rebuilt by CarregaItens. ValorCreditoPagamentos is the sum of ValorTitulo over payment
     * rows of type PAGAMENTO, rebuilt by CarregaFinanceiro.
     */
    Double ValorTotalOS = 0.00, ValorCreditoPagamentos = 0.00;
    ConverterDataParaMySql converterDataParaMySql = new ConverterDataParaMySql();
    ListView lvItens, lvTitulos, lvHistorico, lvTranslado;
    private ArrayList<PonteOrdemServicoItens> itemArrayList, itemArrayListTraslados;
    private ArrayList<PonteOrdemServico> itemArrayListOS;
    private ArrayList<PonteAdicionaisPorAssociado> itemArrayListAdicionais;
    private ArrayList<PonteFinanceiroAcertoOS> itemArrayListFinanceiro;
    private ArrayList<PonteDocumentos> itemArrayListDocumentos;
    private PonteOrdemServico ponteOrdemServico;
    private MyAppAdapter myAppAdapter;
    private MyAppAdapterTraslados myAppAdapterTraslados;
    private MyAppAdapterAdicionais myAppAdapterAdicionais;
    private MyAppAdapterFinanceiro myAppAdapterFinanceiro;
    private MyAppAdapterDocumentos myAppAdapterDocumentos;
    GridView lvAdicionais, lvDocumentos;
    /**
     * IdExclusao carries the id of the item to delete into ExcluirProduto. KmPlano is the mileage
     * included in the plan (set by preencheDados), KmRodado is the sum of transfer quantities, and
     * KmDiferenca is the excess over the plan, clamped at zero.
     */
    int IdExclusao, KmPlano,KmDiferenca, KmRodado;
    private ProgressDialog mProgressDialog;
    /**
     * Created during field initialisation on the main thread, so its posts run on the main looper.
     * This lets showProgress and dismissProgress be called from any thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * One flag shared by every AsyncTask below. Each task sets it, but only CarregaDocumento reads
     * it, to decide whether to rebuild the document grid.
     */
    private boolean success = false;
    FrameLayout flObito, flResponsavel, flProdutos, flTraslados, flFinanceiro, flFotos;
    /**
     * Connection settings read from preferences in onCreate. ServidordeImagem is the host prefix
     * for every image URL and for the upload endpoint. The three ServidorObituario values are the
     * JDBC URL and credentials used by EnviarDadosServidorObituario.
     */
    String ServidordeImagem, ServidorObituario, ServidorObituario_Usuario, ServidorObituario_Senha;
    String EmpresaId;
    private ImageView ivObito;
    ImageView ivFotoResponsavel, ivDocResponsavel, ivAgenteResponsavel, ivAssistente, ivAssinatura, ivLogomarca;
    LinearLayout llAdicionais, llDadosPlano, llDadosParticular;
    TextView tvFinanceiroValorItens, tvFinanceiroSaldo, tvCreditoPagamentos,
            tvKmTotal,tvKmRodados, tvDiferencaKm,tvValorDiferencaKm,tvSalaCerimonial,tvSalaCerimonialId,
            tvValorTotal;
    EditText edtValorKm;
    /**
     * TipoArquivoUpload is set by the CarregarFoto methods before the cropper opens. It later
     * picks the file-name suffix in onActivityResult and the ImageView to refresh in imageUpload.
     * NomeArqivoFinal holds that suffix.
     */
    String OrdemServicoId, TipoArquivoUpload, NomeArqivoFinal = "", AgenteId = "", Observacoes;
    String DependenteId, MatriculaId, UsuarioId;
    /**
     * queryExcluirFoto holds the DELETE statement built by the document adapter for ExcluirFoto to
     * execute. NotificarToken holds the device token returned by the staff picker, which Notificar
     * sends to.
     */
    String queryExcluirFoto, NotificarToken;
    /**
     * Next id for the obituary table, computed in EnviarDadosServidorObituario as the last
     * existing ObituarioId plus one.
     */
    int NumeradorObito;
    /**
     * The SIM/NAO flags are set by GerarTranslados and read by GerarTransladosExec. Once set to
     * SIM they stay SIM for the life of the activity; repeating the inserts adds nothing, because
     * each insert skips a transfer type the order already has.
     */
    String AssistenteId, ObituarioPublicado, GeraRemocao = "NAO", GeraMontagemVelorio = "NAO", GeraCortejo = "NAO";
    Uri pictureUri;
    Context context;
    RadioButton rbObito;
    DBConection dbConection;
    /**
     * The id received in the Intent. CarregarOrdemServicoPeloId and CarregaFinanceiro query by
     * this value, while the other tasks use OrdemServicoId, which preencheDados overwrites with
     * the id read from the database.
     */
    String PesquisaOrdemServicoId;

    /**
     * Back always saves and closes. SalvarDados only starts the asynchronous update, and finish
     * runs whatever it returns, so a failed validation shows its dialog without keeping the screen
     * open.
     */
    @Override
    public void onBackPressed() {
        SalvarDados();
        finish();
    }

    /**
     * Builds the screen in a fixed order. It binds views and empty lists first, then item click
     * listeners, then reads preferences. After that it starts loading the order when an id was
     * passed, installs the masks, and finally starts CarregaItens.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico__cadastro);
        dbConection = new DBConection();
        btoTraslado = (RadioButton) findViewById(R.id.btoTraslado);
        context = this;
        rbObito = (RadioButton) findViewById(R.id.btoObito);
        // The Obito panel is the starting tab, matching flObito being the panel the layout shows
        // first.
        rbObito.setChecked(true);

        ivLogomarca = (ImageView) findViewById(R.id.ivLogomarca);

        ivObito = (ImageView) findViewById(R.id.ivObito);
        ivFotoResponsavel = (ImageView) findViewById(R.id.ivFotoResponsavel);
        ivDocResponsavel = (ImageView) findViewById(R.id.ivDocResponsavel);
        ivAgenteResponsavel = (ImageView) findViewById(R.id.ivAgenteResponsavel);
        ivAssistente = (ImageView) findViewById(R.id.ivAssistente);
        flObito = (FrameLayout) findViewById(R.id.flObito);
        flResponsavel = (FrameLayout) findViewById(R.id.flResponsavel);
        flProdutos = (FrameLayout) findViewById(R.id.flProdutos);
        flTraslados = (FrameLayout) findViewById(R.id.flTraslados);
        flFinanceiro = (FrameLayout) findViewById(R.id.flFinanceiro);
        flFotos = (FrameLayout) findViewById(R.id.flFotos);

        tbUsaSalao = (ToggleButton) findViewById(R.id.tbUsaSalao);
        tbPublicaObituario = (ToggleButton) findViewById(R.id.tbPublicaObituario);
        tbVelorioOnline = (ToggleButton) findViewById(R.id.tbVelorioOnline);
        tbPreparacao = (ToggleButton) findViewById(R.id.tbPreparacao);

        tvKmTotal = (TextView) findViewById(R.id.tvKmTotal);
        tvKmRodados = (TextView) findViewById(R.id.tvKmRodados);
        tvDiferencaKm = (TextView) findViewById(R.id.tvDiferencaKm);

        llAdicionais = (LinearLayout) findViewById(R.id.llAdicionais);
        llDadosPlano = (LinearLayout) findViewById(R.id.llDadosPlano);
        lvAdicionais = (GridView) findViewById(R.id.lvAdicionais);
        lvTitulos = (ListView) findViewById(R.id.lvTitulos);
        ivAssinatura = (ImageView) findViewById(R.id.ivAssinatura);
        fab = (FloatingActionsMenu) findViewById(R.id.fab2);

        itemArrayListFinanceiro = new ArrayList<>();
        lvItens = (ListView) findViewById(R.id.lvItens);
        lvTranslado = (ListView) findViewById(R.id.lvTranslado);
        lvDocumentos = (GridView) findViewById(R.id.lvDocumentos);

        itemArrayList = new ArrayList<>();
        itemArrayListTraslados = new ArrayList<>();
        itemArrayListOS = new ArrayList<>();
        itemArrayListAdicionais = new ArrayList<>();
        itemArrayListDocumentos = new ArrayList<>();

        // Tapping a product row asks for confirmation. Yes stores the row's id and runs
        // ExcluirProduto, whose completion reloads the items and the totals.
        lvItens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final PonteOrdemServicoItens ponteOrdemServicoItens = itemArrayList.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(OrdemServico_Cadastro.this);
                builder.setTitle("Exclusão de item ");
                builder.setIcon(R.drawable.excluir);
                builder.setMessage("Deseja realmente exluir esse item da O.S. ?");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The id is passed through the IdExclusao field, not as an execute
                        // argument. ExcluirProduto reads that field when it runs.
                        IdExclusao = ponteOrdemServicoItens.getId();
                        new ExcluirProduto().execute("");
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // Tapping a transfer opens its editor with every stored value in the bundle. A RESULT_OK
        // return makes onActivityResult run CarregaItens, so the kilometres and totals are
        // recomputed.
        lvTranslado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PonteOrdemServicoItens ponteOrdemServicoItens = itemArrayListTraslados.get(position);
                Intent intent = new Intent(OrdemServico_Cadastro.this, OrdemServico_TrasladoEditar.class);
                Bundle bundle = new Bundle();

                bundle.putInt("Chave_Id", ponteOrdemServicoItens.getId());
                bundle.putString("Chave_OrdemServicoId", OrdemServicoId);
                bundle.putString("Chave_Tipo", ponteOrdemServicoItens.getDescricao());
                bundle.putString("Chave_FuncionarioId", ponteOrdemServicoItens.getPrestadorServicoId());
                bundle.putString("Chave_Motorista", ponteOrdemServicoItens.getMotorista());
                bundle.putString("Chave_VeiculoId", ponteOrdemServicoItens.getVeiculoId());
                bundle.putString("Chave_Veiculo", ponteOrdemServicoItens.getVeiculo());
                bundle.putString("Chave_LocalOrigem", ponteOrdemServicoItens.getLocalOrigem());
                bundle.putString("Chave_LocalDestino", ponteOrdemServicoItens.getLocalDestino());
                // For transfer rows the Quantidade column holds the kilometres driven;
                // CarregaItens sums the same column into KmRodado.
                bundle.putInt("Chave_KmRodado", ponteOrdemServicoItens.getQuantidade());
                bundle.putDouble("Chave_ValorKm", ponteOrdemServicoItens.getValorUnitario());
                bundle.putDouble("Chave_ValorTotal", ponteOrdemServicoItens.getValorValorTotal());

                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_EDITARTRASLADO);
            }
        });

        // Tapping a payment row opens the payment editor with the row, the payer details, the
        // deceased's name and date, and the whole product list.
        lvTitulos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PonteFinanceiroAcertoOS ponteFinanceiroAcertoOS = itemArrayListFinanceiro.get(position);
                Intent intent = new Intent(OrdemServico_Cadastro.this, OrdemServico_Financeiro_Editar.class);
                Bundle bundle = new Bundle();

                bundle.putInt("Chave_Id", ponteFinanceiroAcertoOS.getId());
                bundle.putString("Chave_OrdemServicoId", OrdemServicoId);
                bundle.putString("Chave_FormaPagamento", ponteFinanceiroAcertoOS.getTipoPagamento());
                bundle.putString("Chave_Responsavel", ponteFinanceiroAcertoOS.getPortador());
                bundle.putString("Chave_CPFResponsavel", ponteFinanceiroAcertoOS.getCPF());
                bundle.putInt("Chave_NumeroParcela", ponteFinanceiroAcertoOS.getNumeroParcela());
                bundle.putDouble("Chave_ValorParcela", ponteFinanceiroAcertoOS.getValor());
                // The due date is formatted as dd/MM/yyyy for the editor, so the row must carry a
                // DataVencimento.
                bundle.putString("Chave_Vencimento", new SimpleDateFormat("dd/MM/yyyy").format(ponteFinanceiroAcertoOS.getDataVencimento()));

                bundle.putString("Chave_EnderecoResponsavel", "" + ponteFinanceiroAcertoOS.getEndereco());
                bundle.putString("Chave_BairroResponsavel", "" + ponteFinanceiroAcertoOS.getBairro());
                bundle.putString("Chave_CidadeResponsavel", "" + ponteFinanceiroAcertoOS.getCidade());
                bundle.putString("Chave_TelefoneResponsavel", "" + ponteFinanceiroAcertoOS.getTelefone());
                bundle.putString("Chave_EmailResponsavel", "" + ponteFinanceiroAcertoOS.getEmail());
                bundle.putString("Chave_NomeObito", "" + edtNomeObito.getText().toString());
                bundle.putString("Chave_DataObito", "" + edtDataObito.getText().toString());
                bundle.putSerializable("ArrayList_Produtos", itemArrayList);
                bundle.putString("Chave_Situacao", "" + ponteFinanceiroAcertoOS.getSituacao());

                intent.putExtras(bundle);
                // This reuses REQUEST_EDITARTRASLADO. On RESULT_OK, onActivityResult runs
                // CarregaItens, which finishes by reloading the payment list through
                // CarregaFinanceiro.
                startActivityForResult(intent, REQUEST_EDITARTRASLADO);
            }
        });

        tvOrdemServicoId = (TextView) findViewById(R.id.tvOrdemServicoId);
        tvAgenteResponsavel = (TextView) findViewById(R.id.tvAgenteResponsavel);
        tvStatusOS = (TextView) findViewById(R.id.tvStatusOS);
        tvPlano = (TextView) findViewById(R.id.tvPlano);
        tvSituacaoPlano = (TextView) findViewById(R.id.tvSituacaoPlano);
        tvAssistente = (TextView) findViewById(R.id.tvAssistente);
        edtDataCadastro = (EditText) findViewById(R.id.edtDataCadastro);
        edtHoraCadastro = (EditText) findViewById(R.id.edtHoraCadastro);
        edtDataObito = (EditText) findViewById(R.id.edtDataObito);
        edtHoraObito = (EditText) findViewById(R.id.edtHoraObito);
        edtMatriculaId = (TextView) findViewById(R.id.edtMatriculaId);
        edtNomeObito = (EditText) findViewById(R.id.edtNomeObito);
        edtDataNascimento = (EditText) findViewById(R.id.edtDataNascimento);
        edtIdade = (EditText) findViewById(R.id.edtIdade);
        edtApelido = (EditText) findViewById(R.id.edtApelido);
        edtLocalRemocao = (EditText) findViewById(R.id.edtLocalRemocao);
        edtLocalVelorio = (EditText) findViewById(R.id.edtLocalVelorio);
        edtLocalSepultamento = (EditText) findViewById(R.id.edtLocalSepultamento);
        edtDataSepultamento = (EditText) findViewById(R.id.edtDataSepultamento);
        edtHoraSepultamento = (EditText) findViewById(R.id.edtHoraSepultamento);
        edtCidadeSepultamento = (EditText) findViewById(R.id.edtCidadeSepultamento);
        edtPreparador = (EditText) findViewById(R.id.edtPreparador);
        edtNomeResponsavel = (EditText) findViewById(R.id.edtNomeResponsavel);
        edtParentesco = (EditText) findViewById(R.id.edtParentesco);
        edtCpfResponsavel = (EditText) findViewById(R.id.edtCpfResponsavel);
        edtRGResponsavel = (EditText) findViewById(R.id.edtRGResponsavel);
        edtTelefoneResponsavel = (EditText) findViewById(R.id.edtTelefoneResponsavel);
        edtTelefone2 = (EditText) findViewById(R.id.edtTelefone2);
        edtEmailResponsavel = (EditText) findViewById(R.id.edtEmailResponsavel);
        edtEstadoResponsavel = (EditText) findViewById(R.id.edtEstadoResponsavel);
        edtCepResponsavel = (EditText) findViewById(R.id.edtCepResponsavel);
        edtEnderecoResponsavel = (EditText) findViewById(R.id.edtEnderecoResponsavel);
        edtBairroResponsavel = (EditText) findViewById(R.id.edtBairroResponsavel);
        edtCidadeResponsavel = (EditText) findViewById(R.id.edtCidadeResponsavel);
        edtPontoReferenciaRes = (EditText) findViewById(R.id.edtPontoReferenciaRes);
        tbContrato = (ToggleButton) findViewById(R.id.tbContrato);
        tbCertidaoDeObito = (ToggleButton) findViewById(R.id.tbCertidaoDeObito);
        tvRegionalCadastro = (TextView) findViewById(R.id.tvRegionalCadastro);
        tvRegionalPlano = (TextView) findViewById(R.id.tvRegionalPlano);
        edtCpfObito = (EditText) findViewById(R.id.edtCpfObito);
        edtHoraInicioVelorio = (EditText) findViewById(R.id.edtHoraInicioVelorio);
        edtHoraFimVelorio = (EditText) findViewById(R.id.edtHoraFimVelorio);
        edtDeclaracaoDeObito = (EditText) findViewById(R.id.edtDeclaracaoDeObito);
        tvSalaCerimonial = (TextView) findViewById(R.id.tvSalaCerimonial);
        tvSalaCerimonialId = (TextView) findViewById(R.id.tvSalaCerimonialId);
        tvSenhaCamera = (TextView) findViewById(R.id.tvSenhaCamera);
        edtCausaDaMorte = (EditText) findViewById(R.id.edtCausaDaMorte);
        edtValorKm = (EditText) findViewById(R.id.edtValorKm);
        tvValorDiferencaKm = (TextView) findViewById(R.id.tvValorDiferencaKm);
        tvFinanceiroValorItens = (TextView) findViewById(R.id.tvFinanceiroValorItens);
        tvCreditoPagamentos = (TextView) findViewById(R.id.tvCreditoPagamentos);
        tvFinanceiroSaldo = (TextView) findViewById(R.id.tvFinanceiroSaldo);
        tvTipoOS = (TextView) findViewById(R.id.tvTipoOS);
        spnTipoAssociado = (Spinner) findViewById(R.id.spnTipoAssociado);
        spnSexoObito = (Spinner) findViewById(R.id.spnSexoObito);
        spnReligiao = (Spinner) findViewById(R.id.spnReligiao);
        spnEstadoCivil = (Spinner) findViewById(R.id.spnEstadoCivil);
        spnTipoPreparacao = (Spinner) findViewById(R.id.spnTipoPreparacao);

        tvValorTotal = (TextView) findViewById(R.id.tvValorTotal);

        llDadosParticular = (LinearLayout) findViewById(R.id.llDadosParticular);
        spnTipoParticular = (Spinner) findViewById(R.id.spnTipoParticular);
        edtResponsavelParticular = (EditText) findViewById(R.id.edtResponsavelParticular);
        // Hidden until preencheDados knows the order type; a non-ASSOCIADO order shows this block
        // instead of the plan block.
        llDadosParticular.setVisibility(View.GONE);

        // Server settings come from the default preferences written elsewhere in the app. An
        // absent key becomes an empty string, which then appears inside every image URL.
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = appPrefs.getString("EmpresaId", "");
        ServidorObituario = appPrefs.getString("ServidorObituario", "");
        ServidorObituario_Usuario = appPrefs.getString("ServidorObituario_Usuario", "");
        ServidorObituario_Senha = appPrefs.getString("ServidorObituario_Senha", "");
        ServidordeImagem = appPrefs.getString("IpServidorImagens", "");

        // When the birth date field loses focus with text in it, the age is computed against today
        // with calculaidade. For example, 01/01/2000 entered on 01/06/2024 fills the age field
        // with "24 Anos". A date that does not parse is only printed, and any other error is shown
        // as a toast.
        edtDataNascimento.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                    } else {
                        if (edtDataNascimento.getText().toString().trim().equalsIgnoreCase("")) {
                        } else {
                            // Today's date is formatted with the same dd/MM/yyyy pattern that
                            // calculaidade parses.
                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                            String data = df.format(Calendar.getInstance().getTime());
                            try {
                                edtIdade.setText(calculaidade(edtDataNascimento.getText().toString() + "", data));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception exception) {
                    Toast.makeText(getApplicationContext(), "error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Without the Chave_OrdemServicoId extra nothing is loaded: OrdemServicoId stays null, and
        // CarregaItens below queries with the text "null".
        Bundle bundle = getIntent().getExtras();
        if ((bundle != null) && (bundle.containsKey("Chave_OrdemServicoId"))) {

            PesquisaOrdemServicoId = bundle.getString("Chave_OrdemServicoId");
            // OrdemServicoId is set immediately so that CarregaItens, started at the end of
            // onCreate, queries the same order. preencheDados later overwrites it with the
            // database value.
            OrdemServicoId = PesquisaOrdemServicoId;
            new CarregarOrdemServicoPeloId().execute("");
        }
        // N is a digit placeholder and the other characters are inserted as typed. For example,
        // the digits 11912345678 become (11)9-1234-5678.
        SimpleMaskFormatter smfFone = new SimpleMaskFormatter("(NN)N-NNNN-NNNN");
        MaskTextWatcher mtwFone = new MaskTextWatcher(edtTelefoneResponsavel, smfFone);
        edtTelefoneResponsavel.addTextChangedListener(mtwFone);

        // CEP field mask: the digits are grouped as two, three and four, with a dot and a dash
        // added by the watcher.
        SimpleMaskFormatter smfCep = new SimpleMaskFormatter("NN.NNN-NNNN");
        MaskTextWatcher mtwCep = new MaskTextWatcher(edtCepResponsavel, smfCep);
        edtCepResponsavel.addTextChangedListener(mtwCep);

        // The logo is read from a fixed path on external storage. decodeFile returns null when the
        // file cannot be decoded, which leaves the ImageView empty.
        Bitmap logomarca = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/logobarra.png");
        ivLogomarca.setImageBitmap(logomarca);

        // A single date formatter is shared by four watchers, one per date field, each keeping the
        // dd/MM/yyyy shape that calculaidade and ConverterData receive.
        final SimpleMaskFormatter smfData = new SimpleMaskFormatter("NN/NN/NNNN");
        MaskTextWatcher mtwData = new MaskTextWatcher(edtDataObito, smfData);
        MaskTextWatcher mtwDataCadastro = new MaskTextWatcher(edtDataCadastro, smfData);
        MaskTextWatcher mtwDataNascimento = new MaskTextWatcher(edtDataNascimento, smfData);
        MaskTextWatcher mtwDataSepultamento = new MaskTextWatcher(edtDataSepultamento, smfData);
        edtDataObito.addTextChangedListener(mtwData);
        edtDataCadastro.addTextChangedListener(mtwDataCadastro);
        edtDataSepultamento.addTextChangedListener(mtwDataSepultamento);
        edtDataNascimento.addTextChangedListener(mtwDataNascimento);

        SimpleMaskFormatter smfCPF = new SimpleMaskFormatter("NNN.NNN.NNN-NN");

        // The responsible party's document field uses the CpfCnpjMaks watcher, while the
        // deceased's CPF gets the fixed NNN.NNN.NNN-NN mask below.
        edtCpfResponsavel.addTextChangedListener(CpfCnpjMaks.insert(edtCpfResponsavel));
        MaskTextWatcher mtwCpf = new MaskTextWatcher(edtCpfObito, smfCPF);
        edtCpfObito.addTextChangedListener(mtwCpf);

        // One HH:MM mask formatter is shared by the five time fields.
        SimpleMaskFormatter smfHora = new SimpleMaskFormatter("NN:NN");
        MaskTextWatcher mtwHsepultamento = new MaskTextWatcher(edtHoraSepultamento, smfHora);
        edtHoraSepultamento.addTextChangedListener(mtwHsepultamento);

        MaskTextWatcher mtwHInicioVelorio = new MaskTextWatcher(edtHoraInicioVelorio, smfHora);
        edtHoraInicioVelorio.addTextChangedListener(mtwHInicioVelorio);

        MaskTextWatcher mtwHFimVelorio = new MaskTextWatcher(edtHoraFimVelorio, smfHora);
        edtHoraFimVelorio.addTextChangedListener(mtwHFimVelorio);

        MaskTextWatcher mtwHCadastro = new MaskTextWatcher(edtHoraCadastro, smfHora);
        edtHoraCadastro.addTextChangedListener(mtwHCadastro);

        MaskTextWatcher mtwHObito = new MaskTextWatcher(edtHoraObito, smfHora);
        edtHoraObito.addTextChangedListener(mtwHObito);

        // Every edit of the price per km recomputes the excess-mileage value. This watcher also
        // fires when preencheDados sets the stored price.
        edtValorKm.addTextChangedListener(CalculaValorDiferencaKmDigitar);
        // Items are loaded even when no id was passed. Their completion fills the totals and
        // chains the payment and document loads.
        new CarregaItens().execute("");
    }


    /**
     * Collects the current screen values, not the saved ones, into a bundle for the report screen.
     * Toggles are turned into SIM/NAO, and both item lists are attached as serialized extras.
     */
    public void fabImprimir(View view) {
        fab.collapse();

        String Divulga;
        String Preparacao;

        String Regional = tvRegionalCadastro.getText().toString();
        String NomeResponsavel = edtNomeResponsavel.getText().toString();
        String RgResponsavel = edtRGResponsavel.getText().toString();
        String CpfResponsavel = edtCpfResponsavel.getText().toString();
        String EnderecoResponsavel = edtEnderecoResponsavel.getText().toString();
        String BairroResponsavel = edtBairroResponsavel.getText().toString();
        String CidadeResponsavel = edtCidadeResponsavel.getText().toString();
        String CelularResponsavel = edtTelefoneResponsavel.getText().toString();
        String Telefone2 = edtTelefone2.getText().toString();
        String GrauDeParentesco = edtParentesco.getText().toString();

        String NomeObito = edtNomeObito.getText().toString();
        String DataNascimento = edtDataNascimento.getText().toString();
        String IdadeObito = edtIdade.getText().toString();
        String DataObito = edtDataObito.getText().toString();

        String DataCadastro = edtDataCadastro.getText().toString();
        String NomePlano = tvPlano.getText().toString();
        String SituacaoPlano = tvSituacaoPlano.getText().toString();
        String LocalRemocao = edtLocalRemocao.getText().toString();
        String LocalVelorio = edtLocalVelorio.getText().toString();
        // Concatenating getSelectedItem with an empty string gives the text "null" when the
        // spinner has no selection, and that text is what the report receives.
        String Religiao = spnReligiao.getSelectedItem() + "";
        String LocalSepultamento = edtLocalSepultamento.getText().toString();
        String DataSepultamento = edtDataSepultamento.getText().toString();
        String HoraSepultamento = edtHoraSepultamento.getText().toString();

        if (tbPreparacao.isChecked()) {
            Preparacao = "SIM";
        } else {
            Preparacao = "NAO";
        }
        String TipoPreparacao = spnTipoPreparacao.getSelectedItem() + "";

        if (tbPublicaObituario.isChecked()) {
            Divulga = "SIM";
        } else {
            Divulga = "NAO";
        }

        String Declaracao = edtDeclaracaoDeObito.getText().toString();
        String Agente = tvAgenteResponsavel.getText().toString();
        String Assistente = tvAssistente.getText().toString();
        // Observacoes is null until preencheDados runs, so an order that was never loaded sends a
        // null observation.
        String Obs = Observacoes;
        Intent intent = new Intent(OrdemServico_Cadastro.this, Relatorios_OrdemServico.class);
        Bundle bundle = new Bundle();
        bundle.putString("Chave_OrdemServicoId", OrdemServicoId);
        bundle.putString("Chave_Regional", Regional);
        bundle.putString("Chave_NomeResponsavel", NomeResponsavel);
        bundle.putString("Chave_RgResponsavel", RgResponsavel);
        bundle.putString("Chave_CpfResponsavel", CpfResponsavel);
        bundle.putString("Chave_EnderecoResponsavel", EnderecoResponsavel);
        bundle.putString("Chave_BairroResponsavel", BairroResponsavel);
        bundle.putString("Chave_CidadeResponsavel", CidadeResponsavel);
        bundle.putString("Chave_CelularResponsavel", CelularResponsavel);
        bundle.putString("Chave_TelefoneResponsavel", Telefone2);
        bundle.putString("Chave_GrauDeParentesco", GrauDeParentesco);
        bundle.putString("Chave_NomeObito", NomeObito);
        bundle.putString("Chave_DataNascimento", DataNascimento);
        bundle.putString("Chave_IdadeObito", IdadeObito);
        bundle.putString("Chave_DataObito", DataObito);
        bundle.putString("Chave_MatriculaId", MatriculaId);
        bundle.putString("Chave_TipoOS", tvTipoOS.getText().toString() + "");
        bundle.putString("Chave_DataCadastro", DataCadastro);
        bundle.putString("Chave_NomePlano", NomePlano);
        bundle.putString("Chave_SituacaoPlano", SituacaoPlano);
        bundle.putString("Chave_LocalRemocao", LocalRemocao);
        bundle.putString("Chave_LocalVelorio", LocalVelorio);

        bundle.putString("Chave_Religiao", Religiao);

        bundle.putString("Chave_LocalSepultamento", LocalSepultamento);
        bundle.putString("Chave_DataSepultamento", DataSepultamento);
        bundle.putString("Chave_HoraSepultamento", HoraSepultamento);
        bundle.putString("Chave_Preparacao", Preparacao);
        bundle.putString("Chave_TipoPreparacao", TipoPreparacao);
        bundle.putString("Chave_DivulgaApp", Divulga);
        bundle.putString("Chave_NrDeclaracao", Declaracao);
        bundle.putString("Chave_Agente", Agente);
        bundle.putString("Chave_Assistente", Assistente);

        bundle.putString("Chave_Observacao", Obs);
        bundle.putSerializable("ArrayList_Produtos", itemArrayList);
        bundle.putSerializable("ArrayList_Traslados", itemArrayListTraslados);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_RELATORIOS);
    }

    /**
     * Edits the free-text note in a custom dialog. OK stores the upper-cased text and saves the
     * whole order through AtualizarDados directly, so this path skips the CriticaCampos validation
     * that SalvarDados applies.
     */
    public void fab_Observacoes(View view) {
        fab.collapse();
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.alert_dialog_observacaoos, null);

        final AlertDialog DialogPersonalizado = new AlertDialog.Builder(this).create();
        DialogPersonalizado.setView(promptsView);

        TextView tvServico = (TextView) promptsView.findViewById(R.id.tvServico);
        final EditText edtObservacao = (EditText) promptsView.findViewById(R.id.edtObservacao);

        tvServico.setText("Obs da Ordem de Serviço");
        // Concatenation shows the word null in the box when no note was ever loaded.
        edtObservacao.setText("" + Observacoes);

        promptsView.findViewById(R.id.btoCancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPersonalizado.dismiss();
            }
        });

        promptsView.findViewById(R.id.btoOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Observacoes = edtObservacao.getText().toString().toUpperCase();
                new AtualizarDados().execute("");
                DialogPersonalizado.dismiss();
            }
        });

        DialogPersonalizado.show();

    }

    public void fabSalvar(View view) {
        fab.collapse();
        SalvarDados();
    }

    /**
     * Closing asks for confirmation and then marks the order FINALIZADA before saving, because
     * AtualizarDados takes the status from tvStatusOS when it runs.
     */
    public void fabFecharOS(View view) {
        fab.collapse();

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.alert_dialog_simnao, null);

        final AlertDialog DialogPersonalizado = new AlertDialog.Builder(this).create();
        DialogPersonalizado.setView(promptsView);

        TextView tvMensagem = (TextView) promptsView.findViewById(R.id.tvMensagem);
        tvMensagem.setText("Deseja Realmente Fechar esta Ordem de Serviço ");

        promptsView.findViewById(R.id.btoSim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPersonalizado.dismiss();
                // The previous status is kept so that it can be put back if validation rejects the
                // save.
                String SituacaoAnterior = tvStatusOS.getText().toString();
                tvStatusOS.setText("FINALIZADA");
                // Only a save that passed validation is followed by the stock write-off. The two
                // tasks go through AsyncTask's default serial executor, so the update runs before
                // the stock insert.
                if (SalvarDados()) {
                    new BaixarEstoqueDeProdutos().execute("");
                } else {
                    tvStatusOS.setText(SituacaoAnterior);
                }
            }
        });

        promptsView.findViewById(R.id.btoNao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPersonalizado.dismiss();
            }
        });

        DialogPersonalizado.show();
    }

    /**
     * Opens a WhatsApp chat with the responsible party's mobile by building the phone number from
     * the masked text. For example, (11)9-1234-5678 is stripped to 11912345678. The last eight
     * digits, 12345678, and the first two, 11, are joined after 55 to give 551112345678. An empty
     * field does nothing.
     */
    public void EnviaWhats(View view) {
        String Telefone = edtTelefoneResponsavel.getText().toString();
        if (Telefone == null || Telefone.equals("")) {
            return;
        } else{
            String TelefoneLimpo = Telefone.replace("(", "").replace(")", "").replace("-", "");
            String LocalTelefone = TelefoneLimpo.substring(Math.max(0, TelefoneLimpo.length() - 8));
            String LocalDDD = TelefoneLimpo.substring(0, Math.min(TelefoneLimpo.length(), 2));

            String numerotelefone = "55" + LocalDDD + LocalTelefone;

            String url = "https://api.whatsapp.com/send?phone=" + numerotelefone;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivityForResult(i, 500);

        }
    }

    /**
     * Starts a direct phone call to the responsible party's number. If CALL_PHONE has not been
     * granted it returns silently without requesting it, and a device without a dialer only logs
     * the failure.
     */
    public void LigarParaResponsavel(View view) {
        String Telefone = edtTelefoneResponsavel.getText().toString();
        if (Telefone == null) {
            Toast.makeText(getApplicationContext(), "Nao existe um Nr de telefone !!!", Toast.LENGTH_LONG).show();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Telefone));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivityForResult(intent, 150);
            } catch (ActivityNotFoundException ex) {
                Log.e("Ligacao", "Ligacao Falhou ", ex);
            }
        }
    }

    /**
     * Each request code has its own independent branch. Several branches reload without checking
     * resultCode, so even a cancelled sub-screen refreshes its list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Used both by the product screen and by the body-preparation screen; either return
        // reloads items, totals and, through the chain, payments and documents.
        if (requestCode == REQUEST_CARREGAITENS) {
            new CarregaItens().execute("");
        }
        if (requestCode == REQUEST_CARREGAFOTOS) {
            new CarregaDocumento().execute("");
        }
        if (requestCode == REQUEST_EDITARTRASLADO && resultCode == RESULT_OK) {
            new CarregaItens().execute("");
        }
        if (requestCode == REQUEST_CARREGAFINANCEIRO) {
            new CarregaFinanceiro().execute("");
        }
        // Result of the CropImage activity opened by the CarregarFoto methods. TipoArquivoUpload,
        // set before the cropper opened, picks the suffix. With id 123 the names are OS123.jpg,
        // OS123_RESPONSAVEL.jpg or OS123_DOC_RESPONSAVEL.jpg, the same names preencheDados loads.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                CropImage.ActivityResult resultado = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    if (TipoArquivoUpload.equals("OBITO")) {
                        NomeArqivoFinal = "";
                    }
                    if (TipoArquivoUpload.equals("RESPONSAVEL")) {
                        NomeArqivoFinal = "_RESPONSAVEL";
                    }
                    if (TipoArquivoUpload.equals("DOCRESPONSAVEL")) {
                        NomeArqivoFinal = "_DOC_RESPONSAVEL";
                    }

                    imgUrl = resultado.getUri();
                    Uri resultUri = resultado.getUri();
                    // The cropped content Uri is resolved to a file path because the multipart
                    // request attaches a file by path. The upload goes to uploads2.php on the
                    // image server.
                    String filePath = ImageFilePath.getPath(OrdemServico_Cadastro.this, resultUri);
                    String uploadUrl = "http://" + ServidordeImagem + "/uploads2.php";
                    imageUpload("" + filePath, uploadUrl, "OS" + OrdemServicoId + NomeArqivoFinal + ".jpg");
                }
            } catch (Exception exception) {
                System.out.println("Crop erro 1 " + exception.getMessage());
                Toast.makeText(getApplicationContext(), "Erro: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // After the camera writes to the file from criarImageFile, the same file is sent to the
        // system crop, whatever the camera's result code.
        if (requestCode == CAMERA_REQUEST_CODE) {
            performCropCamera();
        }
        if (requestCode == REQUEST_SALA && resultCode == RESULT_OK) {
            tvSalaCerimonialId.setText(data.getStringExtra("Chave_SalaId"));
            tvSalaCerimonial.setText(data.getStringExtra("Chave_Sala"));
        }
        if (requestCode == REQUEST_PREPARADOR && resultCode == RESULT_OK) {
            edtPreparador.setText(data.getStringExtra("Chave_Funcionario"));
        }
        // A newly picked agent is shown with a fresh photo fetch (all Picasso caches disabled),
        // notified through Notificar using the token returned by the picker, and saved at once.
        // The save runs without validation so the new AgenteId reaches the database.
        if (requestCode == REQUEST_AGENTERESPONSAVEL && resultCode == RESULT_OK) {
            tvAgenteResponsavel.setText(data.getStringExtra("Chave_Funcionario"));
            AgenteId = data.getStringExtra("Chave_FuncionarioId");
            NotificarToken = data.getStringExtra("Chave_Token");
            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/funcionarios/" + AgenteId + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivAgenteResponsavel);
            new Notificar().execute();
            new AtualizarDados().execute("");
        }
        // Code 12 is the signature screen. The signature is read back from the local file that
        // screen writes, named after the order id, and is displayed only if the file exists.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            File fileAssinatura = new File(Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/Assinaturas/" + OrdemServicoId + "_assinatura.png");
            if (fileAssinatura.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/Assinaturas/" + OrdemServicoId + "_assinatura.png");
                ivAssinatura.setImageBitmap(myBitmap);
            }
        }

        // The assistant follows the same steps as the agent: show the name, load the photo
        // uncached, notify, save.
        if (requestCode == REQUEST_ASSISTENTE && resultCode == RESULT_OK) {
            tvAssistente.setText(data.getStringExtra("Chave_Funcionario"));
            AssistenteId = data.getStringExtra("Chave_FuncionarioId");
            NotificarToken = data.getStringExtra("Chave_Token");
            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/funcionarios/" + AssistenteId + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivAssistente);
            new Notificar().execute();
            new AtualizarDados().execute("");
        }
    }

    /**
     * All three pickers open the same employee search screen; only the request code decides which
     * field receives the result.
     */
    public void AbrirEscolherPreparador(View view) {
        Intent i = new Intent(this, Funcionario_Pesquisar.class);
        startActivityForResult(i, REQUEST_PREPARADOR);
    }

    public void AbrirEscolherAgenteResponsavel(View view) {
        Intent i = new Intent(this, Funcionario_Pesquisar.class);
        startActivityForResult(i, REQUEST_AGENTERESPONSAVEL);
    }

    public void AbrirEscolherAssistente(View view) {
        Intent i = new Intent(this, Funcionario_Pesquisar.class);
        startActivityForResult(i, REQUEST_ASSISTENTE);
    }

    /**
     * Asks the system crop activity to crop the image in place: EXTRA_OUTPUT is the same Uri, and
     * both URI permissions are granted to it. A DOCRESPONSAVEL image uses 3:4 at 480x640, and any
     * other uses 1:1 at 480x480. The result arrives under PIC_CROP.
     */
    public void cropFoto(Uri resultUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(resultUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (TipoArquivoUpload.equals("DOCRESPONSAVEL")) {
            intent.putExtra("aspectX", 3);
            intent.putExtra("aspectY", 4);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 640);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
        }
        intent.putExtra("outputFormat", "JPG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        startActivityForResult(intent, PIC_CROP);
    }

    /**
     * Opens the cash-payment screen with the order id and the payer's name and document. Returning
     * by any route reloads the payment list through REQUEST_CARREGAFINANCEIRO.
     */
    public void InserirFinanceiroAvista(View view) {
        Intent intent = new Intent(OrdemServico_Cadastro.this, OrdemServico_Financeiro_Avista.class);
        Bundle bundle = new Bundle();

        bundle.putString("Chave_OrdemServicoId", OrdemServicoId);
        bundle.putString("Chave_Responsavel", edtNomeResponsavel.getText().toString());
        bundle.putString("Chave_CPFResponsavel", edtCpfResponsavel.getText().toString());

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CARREGAFINANCEIRO);
    }

    /**
     * Same as the cash flow, but the instalment screen also receives the address and phone. The
     * e-mail is passed as an empty string instead of the form's value.
     */
    public void InserirFinanceiroPrazo(View view) {
        Intent intent = new Intent(OrdemServico_Cadastro.this, OrdemServico_Financeiro_Prazo.class);
        Bundle bundle = new Bundle();

        bundle.putString("Chave_OrdemServicoId", OrdemServicoId);
        bundle.putString("Chave_Responsavel", edtNomeResponsavel.getText().toString());
        bundle.putString("Chave_CPFResponsavel", edtCpfResponsavel.getText().toString());
        bundle.putString("Chave_EnderecoResponsavel", edtEnderecoResponsavel.getText().toString());
        bundle.putString("Chave_BairroResponsavel", edtBairroResponsavel.getText().toString());
        bundle.putString("Chave_CidadeResponsavel", edtCidadeResponsavel.getText().toString());
        bundle.putString("Chave_TelefoneResponsavel", edtTelefoneResponsavel.getText().toString());
        bundle.putString("Chave_EmailResponsavel", "");

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CARREGAFINANCEIRO);
    }

    /**
     * The product screen receives the plan id as well as the order id; on return, onActivityResult
     * reloads all items.
     */
    public void InserirProduto(View view) {
        fab.collapse();

        Intent intent = new Intent(OrdemServico_Cadastro.this, OrdemServico_InserirProdutos.class);
        Bundle bundle = new Bundle();

        bundle.putString("Chave_OrdemServicoId", OrdemServicoId);
        bundle.putString("Chave_PlanoId", PlanoId);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CARREGAITENS);
    }

    /**
     * Recursively copies a file or folder into dstDir, keeping the source's own name at the top.
     * For example, srcDir a/b holding c.txt copied to x ends as x/b/c.txt. Any failure, including
     * an unreadable directory whose list comes back null, is printed and swallowed, so callers are
     * not told about partial copies.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                String[] files = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = new File(src, files[i]).getPath();
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a single file through FileChannel.transferFrom, creating the parent folders and the
     * file first. An existing destination is truncated by FileOutputStream and overwritten. Both
     * channels are closed in finally even if the transfer throws, and the IOException still
     * reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Captures a photo straight into OS<id>.jpg through a FileProvider Uri (authority: package
     * name plus .provider), granting the camera write access. The result under CAMERA_REQUEST_CODE
     * hands the same file to performCropCamera.
     */
    public void TirarFotoObito() {
        pictureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", criarImageFile());
        Intent OsIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        OsIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        OsIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(OsIntent, CAMERA_REQUEST_CODE);

    }


    /**
     * Names the capture file after the order in the public HsOrdemServico/fotos folder. The folder
     * is not created here, and each capture for the same order reuses the same name.
     */
    private File criarImageFile() {
        String Folder = File.separator + "HsOrdemServico/" + "fotos/";
        File dir = Environment.getExternalStoragePublicDirectory(Folder);
        return new File(dir, "OS" + OrdemServicoId + ".jpg");
    }

    /**
     * Opens the photo capture screen for this order and client; REQUEST_CARREGAFOTOS on return
     * reloads the document grid.
     */
    public void AbriradicionarFotos(View view) {
        Intent i = new Intent(OrdemServico_Cadastro.this, OrdemServico_Foto_Captura.class);
        Bundle bundle = new Bundle();
        bundle.putString("Chave_OrdemId", OrdemServicoId);
        bundle.putString("Chave_ClienteId", Clienteid);
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_CARREGAFOTOS);
    }

    /**
     * The six tab handlers each make one panel visible and hide the other five, so exactly one
     * panel shows after any tab press.
     */
    public void BtoObito(View view) {
        flObito.setVisibility(View.VISIBLE);
        flResponsavel.setVisibility(View.GONE);
        flProdutos.setVisibility(View.GONE);
        flTraslados.setVisibility(View.GONE);
        flFinanceiro.setVisibility(View.GONE);
        flFotos.setVisibility(View.GONE);
    }

    public void BtoResponsavel(View view) {
        flResponsavel.setVisibility(View.VISIBLE);
        flObito.setVisibility(View.GONE);
        flProdutos.setVisibility(View.GONE);
        flTraslados.setVisibility(View.GONE);
        flFinanceiro.setVisibility(View.GONE);
        flFotos.setVisibility(View.GONE);
    }

    public void BtoProdutos(View view) {
        flProdutos.setVisibility(View.VISIBLE);
        flResponsavel.setVisibility(View.GONE);
        flObito.setVisibility(View.GONE);
        flTraslados.setVisibility(View.GONE);
        flFinanceiro.setVisibility(View.GONE);
        flFotos.setVisibility(View.GONE);
    }

    /**
     * Opening the transfers tab first creates any standard transfers the order still lacks;
     * GerarTransladosExec then reloads the list that this tab shows.
     */
    public void BtoTraslados(View view) {
        GerarTranslados();
        flTraslados.setVisibility(View.VISIBLE);
        flProdutos.setVisibility(View.GONE);
        flResponsavel.setVisibility(View.GONE);
        flObito.setVisibility(View.GONE);
        flFinanceiro.setVisibility(View.GONE);
        flFotos.setVisibility(View.GONE);
    }

    public void BtoFotos(View view) {
        flTraslados.setVisibility(View.GONE);
        flProdutos.setVisibility(View.GONE);
        flResponsavel.setVisibility(View.GONE);
        flObito.setVisibility(View.GONE);
        flFinanceiro.setVisibility(View.GONE);
        flFotos.setVisibility(View.VISIBLE);
    }

    /**
     * The payment tab's items total is the order total plus the excess-mileage charge. For
     * example, 920.0 plus 150.0 gives 1070.0.
     */
    public void BtoFinanceiro(View view) {
        flFinanceiro.setVisibility(View.VISIBLE);
        flTraslados.setVisibility(View.GONE);
        flProdutos.setVisibility(View.GONE);
        flResponsavel.setVisibility(View.GONE);
        flObito.setVisibility(View.GONE);
        flFotos.setVisibility(View.GONE);

        // Parses the displayed excess value. The label is filled from a Double or with 0.00, so it
        // is expected to hold a dot-decimal number.
        Double TotalGeral = ValorTotalOS + Double.parseDouble(tvValorDiferencaKm.getText().toString());

        tvFinanceiroValorItens.setText("" + TotalGeral);
    }

    /**
     * Copies the loaded record into the working fields first and then into the widgets. The
     * Picasso URLs at the end need OrdemServicoId, AgenteId and AssistenteId already set.
     */
    private void preencheDados() {

        Observacoes = ponteOrdemServico.getObs();
        Adicionais = ponteOrdemServico.getAdicionais();
        OrdemServicoId = ponteOrdemServico.getOrdemServicoId();
        Clienteid = ponteOrdemServico.getClienteId();
        FilialId = ponteOrdemServico.getFilialId();
        PlanoId = ponteOrdemServico.getPlanoId();
        TipoAssociado = ponteOrdemServico.getTipoAssociado();
        MatriculaId = ponteOrdemServico.getMatriculaId();
        ObituarioPublicado = ponteOrdemServico.getObituarioPublicado();
        AgenteId = ponteOrdemServico.getAgenteResponsavelId();
        AssistenteId = ponteOrdemServico.getAsistenteId();

        tvAgenteResponsavel.setText(ponteOrdemServico.getNomeAgenteResponsavel());
        tvAssistente.setText(ponteOrdemServico.getNomeAssistente());
        tvRegionalCadastro.setText(ponteOrdemServico.getFilialCadastro());
        tvRegionalPlano.setText(ponteOrdemServico.getFilialAssociado());
        tvOrdemServicoId.setText(ponteOrdemServico.getOrdemServicoId());
        tvStatusOS.setText(ponteOrdemServico.getSituacao());
        tvPlano.setText(ponteOrdemServico.getPlano());
        tvSituacaoPlano.setText(ponteOrdemServico.getSituacaoPlano());
        tvTipoOS.setText(ponteOrdemServico.getTipoOrdemServico());
        // Spinners are positioned by matching the stored text; an unknown or null value selects
        // the first entry.
        spnTipoAssociado.setSelection(getSpinnerIndex(spnTipoAssociado, ponteOrdemServico.getTipoAssociado()));
        spnTipoParticular.setSelection(getSpinnerIndex(spnTipoParticular, ponteOrdemServico.getTipoParticular()));

        spnSexoObito.setSelection(getSpinnerIndex(spnSexoObito, ponteOrdemServico.getSexo()));
        spnReligiao.setSelection(getSpinnerIndex(spnReligiao, ponteOrdemServico.getReligiao()));
        spnEstadoCivil.setSelection(getSpinnerIndex(spnEstadoCivil, ponteOrdemServico.getEstadoCivil()));
        spnTipoPreparacao.setSelection(getSpinnerIndex(spnTipoPreparacao, ponteOrdemServico.getTipoPreparacao()));

        edtDataCadastro.setText(ponteOrdemServico.getDataCadastro());
        edtHoraCadastro.setText(ponteOrdemServico.getHoraCadastro());
        edtDataObito.setText(ponteOrdemServico.getDataObito());
        edtHoraObito.setText(ponteOrdemServico.getHoraObito());

        edtNomeObito.setText(ponteOrdemServico.getNomeObito());
        edtResponsavelParticular.setText(ponteOrdemServico.getResponsavelParticular());

        edtMatriculaId.setText(ponteOrdemServico.getMatriculaId());

        edtDataNascimento.setText(ponteOrdemServico.getDataNascimento());
        edtCpfObito.setText(ponteOrdemServico.getCpfObito());

        edtIdade.setText(ponteOrdemServico.getIdade());
        edtApelido.setText(ponteOrdemServico.getNomePolular());
        edtLocalRemocao.setText(ponteOrdemServico.getLocalRemocao());
        edtLocalVelorio.setText(ponteOrdemServico.getLocalVelorio());
        edtHoraInicioVelorio.setText(ponteOrdemServico.getHoraInicioVelorio());
        edtHoraFimVelorio.setText(ponteOrdemServico.getHoraFimVelorio());

        tvSalaCerimonialId.setText(ponteOrdemServico.getSalaCerimonialId());
        tvSalaCerimonial.setText(ponteOrdemServico.getSalaCerimonial());
        tvSenhaCamera.setText(ponteOrdemServico.getSenhaCamera());

        edtLocalSepultamento.setText(ponteOrdemServico.getLocalSepultamento());
        edtDataSepultamento.setText(ponteOrdemServico.getDataSepultamento());
        edtHoraSepultamento.setText(ponteOrdemServico.getHoraSepultamento());

        edtNomeResponsavel.setText(ponteOrdemServico.getNomeResponsavel());
        edtParentesco.setText(ponteOrdemServico.getGrauParentesco());
        edtCpfResponsavel.setText(ponteOrdemServico.getCpfResponsavel());
        edtRGResponsavel.setText(ponteOrdemServico.getIdentidadeResponsavel());
        edtTelefoneResponsavel.setText(ponteOrdemServico.getTelefoneResponsavel());
        edtTelefone2.setText(ponteOrdemServico.getTelefone2());
        edtEnderecoResponsavel.setText(ponteOrdemServico.getEnderecoResponsavel());
        edtBairroResponsavel.setText(ponteOrdemServico.getBairroResponsavel());
        edtCidadeResponsavel.setText(ponteOrdemServico.getCidadeResponsavel());
        edtEmailResponsavel.setText(ponteOrdemServico.getEmailResponsavel());
        edtCepResponsavel.setText(ponteOrdemServico.getCepResponsavel());
        edtEstadoResponsavel.setText(ponteOrdemServico.getEstadoResponsavel());

        edtPreparador.setText(ponteOrdemServico.getPreparador());
        edtCidadeSepultamento.setText(ponteOrdemServico.getCidadeSepultamento());
        edtDeclaracaoDeObito.setText(ponteOrdemServico.getDeclaracaoDeObito());

        edtCausaDaMorte.setText(ponteOrdemServico.getCausasDaMorte());

        // KmPlano is also kept as an int, because CarregaItens subtracts it from the kilometres
        // driven to get the chargeable excess.
        tvKmTotal.setText("" + ponteOrdemServico.getKilometragemTotal());
        edtValorKm.setText("" + ponteOrdemServico.getValorKm());
        tvValorDiferencaKm.setText("" + ponteOrdemServico.getValorDiferencaKm());
        KmPlano = ponteOrdemServico.getKilometragemTotal();
        System.out.println("KILOMETRAGEM TOTAL " + ponteOrdemServico.getKilometragemTotal());

        // Each flag is SIM or NAO in the database. Calling equals on the getter means a null
        // column throws here; the remaining widgets then stay unfilled, and the caller shows the
        // message in a toast.
        if (ponteOrdemServico.getUsaSalao().equals("SIM")) {
            tbUsaSalao.setChecked(true);
        } else {
            tbUsaSalao.setChecked(false);
        }
        if (ponteOrdemServico.getPublicaObituario().equals("SIM")) {
            tbPublicaObituario.setChecked(true);
        } else {
            tbPublicaObituario.setChecked(false);
        }
        if (ponteOrdemServico.getVelorioOnLine().equals("SIM")) {
            tbVelorioOnline.setChecked(true);
        } else {
            tbVelorioOnline.setChecked(false);
        }
        if (ponteOrdemServico.getContratoAtualizado().equals("SIM")) {
            tbContrato.setChecked(true);
        } else {
            tbContrato.setChecked(false);
        }
        if (ponteOrdemServico.getCertidaoObitoEntregue().equals("SIM")) {
            tbCertidaoDeObito.setChecked(true);
        } else {
            tbCertidaoDeObito.setChecked(false);
        }
        if (ponteOrdemServico.getPreparacaoCorpo().equals("SIM")) {
            tbPreparacao.setChecked(true);
        } else {
            tbPreparacao.setChecked(false);
        }

        // ASSOCIADO orders show the plan block, and every other type shows the private-client
        // block.
        if (ponteOrdemServico.getTipoOrdemServico().equals("ASSOCIADO")) {
            llDadosPlano.setVisibility(View.VISIBLE);
            llDadosParticular.setVisibility(View.GONE);
        } else {
            llDadosPlano.setVisibility(View.GONE);
            llDadosParticular.setVisibility(View.VISIBLE);
        }

        // A plan still in its waiting period (EM CARENCIA) is highlighted in red; anything else
        // gets the normal border.
        if (ponteOrdemServico.getSituacaoPlano().equals("EM CARENCIA")) {
            tvSituacaoPlano.setBackgroundResource(R.color.vermelho);
        } else {
            tvSituacaoPlano.setBackgroundResource(R.drawable.borda_edittext);
        }

        // Image names follow fixed conventions under the image server: OS<id>.jpg,
        // OS<id>_RESPONSAVEL.jpg and OS<id>_DOC_RESPONSAVEL.jpg for the order, <id>.jpg for staff,
        // and <id>_assinatura.png for the signature. Caches are disabled so a re-upload under the
        // same name is shown.
        Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/OS" + OrdemServicoId + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivObito);
        Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/OS" + OrdemServicoId + "_RESPONSAVEL.jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivFotoResponsavel);
        Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/OS" + OrdemServicoId + "_DOC_RESPONSAVEL.jpg").placeholder(R.drawable.identidade).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivDocResponsavel);
        Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/funcionarios/" + AgenteId + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivAgenteResponsavel);
        Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/funcionarios/" + AssistenteId + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivAssistente);
        Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/" + OrdemServicoId + "_assinatura.png").memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivAssinatura);

        // An order without an agent opens the employee picker at once. Its result saves the choice
        // through the REQUEST_AGENTERESPONSAVEL branch.
        if (tvAgenteResponsavel.getText().toString().trim().equalsIgnoreCase("")) {
            Intent i = new Intent(OrdemServico_Cadastro.this, Funcionario_Pesquisar.class);
            startActivityForResult(i, REQUEST_AGENTERESPONSAVEL);
        }

        // The extras list is parsed from the loaded text, and payments are loaded from here as
        // well as from CarregaItens, so that list can be filled twice.
        CarregarAdicionais();
        new CarregaFinanceiro().execute("");
    }

    /**
     * Parses the extras text into the grid. For example, 10#FUNERAL#ATIVO@11#TRASLADO#CARENCIA
     * gives two entries, the second drawn in red. An empty text splits into one empty piece, which
     * fails at index 1, is skipped, and leaves the grid empty.
     */
    public void CarregarAdicionais() {

        // Cada adicional vem como "id#descricao#situacao", separados por "@"
        String array[] = Adicionais.split("@");

        // The piece count includes malformed pieces, so it can exceed the number of rows actually
        // shown.
        int adicionaisqtde = array.length;

        // More than three pieces fixes the container height at 300 pixels so the grid scrolls.
        // Nothing here sets the height back.
        if (adicionaisqtde > 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llAdicionais.getLayoutParams();
            params.height = 300;
            llAdicionais.setLayoutParams(params);
        }
        System.out.println("array " + array);
        System.out.println("array quantidade " + adicionaisqtde);
        int i = 0;
        // The list is cleared before parsing, so reloading the same order does not duplicate
        // entries.
        itemArrayListAdicionais.clear();
        for (i = 0; i < array.length; i++) {

            System.out.println("array: " + i + "-" + array[i]);
            PonteAdicionaisPorAssociado adicionais = new PonteAdicionaisPorAssociado();

            // A piece with fewer than three #-separated parts throws an index error; the error is
            // printed and that piece is dropped without stopping the others.
            try {
                String AdicionaisArray[] = array[i].split("#");
                adicionais.setAdicionalId(AdicionaisArray[0]);
                adicionais.setDescricao(AdicionaisArray[1]);
                adicionais.setSituacao(AdicionaisArray[2]);

                itemArrayListAdicionais.add(adicionais);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        myAppAdapterAdicionais = new MyAppAdapterAdicionais(itemArrayListAdicionais, OrdemServico_Cadastro.this);
        lvAdicionais.setAdapter(myAppAdapterAdicionais);
    }

    /**
     * Case-insensitive search of the spinner's items by their toString. It returns 0 when nothing
     * matches, including when the item is null.
     */
    private int getSpinnerIndex(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {

            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Excess-mileage charge equals the price per km times the excess kilometres shown in
     * tvDiferencaKm. For example, 2.50 times 60 gives 150.0. Any parse failure, such as an empty
     * price or a comma decimal, writes 0.00 instead.
     */
    public void CalculaValorDiferencaKm() {
        try {
            Double ValorKM = Double.valueOf(edtValorKm.getText().toString());
            // The excess comes from the label's text; this local variable shadows the field of the
            // same name.
            int KmDiferenca = Integer.parseInt(tvDiferencaKm.getText().toString());
            Double ValorTotalDiferenca = ValorKM * KmDiferenca;
            tvValorDiferencaKm.setText("" + ValorTotalDiferenca);
        } catch (Exception ex) {
            tvValorDiferencaKm.setText("0.00");
        }

    }

    /**
     * Runs both validations, which also repaint the fields. The obituary check can only move
     * ObituarioPublicado from NAO to SIM, and only when the publish toggle is on. The update is
     * then started only if the basic check passed. The return value means the save was started,
     * not that it succeeded.
     */
    public boolean SalvarDados() {
        String Critica = CriticaCampos();
        String CriticaObituario = CriticaCamposParaObituario();
        if (CriticaObituario.equals("LIBERADO")) {
            // ObituarioPublicado comes from the loaded record, so this needs the order to have
            // been loaded first.
            if (ObituarioPublicado.equals("NAO")) {
                if (tbPublicaObituario.isChecked()) {
                    ObituarioPublicado = "SIM";
                }
            }
        }

        if (Critica.equals("LIBERADO")) {
            // The toast appears before AtualizarDados has run; a database error is reported later
            // by its own toast.
            Toast.makeText(OrdemServico_Cadastro.this, "Dados Salvos", Toast.LENGTH_SHORT).show();
            new AtualizarDados().execute("");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Atualizacao NEGADA, Cadastro faltando dados, verifique!!!: ");
            builder.setNeutralButton("OK", null);
            builder.show();
        }
        return Critica.equals("LIBERADO");
    }

    /**
     * Requires the deceased's name, the date of death and an agent. Missing fields get the error
     * border; a missing agent gets the red placeholder photo. As a side effect an empty price per
     * km becomes 0.00, so the update never stores an empty value.
     */
    public String CriticaCampos() {
        String Resultado = "LIBERADO";
        if (edtNomeObito.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtNomeObito.setBackgroundResource(R.drawable.borda_edittext_erro);
        } else {
            edtNomeObito.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtDataObito.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtDataObito.requestFocus();
        } else {
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext);
        }

        // No agent turns the agent photo red instead of colouring a text field, and focus moves to
        // the date of death.
        if (tvAgenteResponsavel.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            Picasso.get().load(R.drawable.semfotovermelha).into(ivAgenteResponsavel);
            edtDataObito.requestFocus();
        }

        if (edtValorKm.getText().toString().trim().equalsIgnoreCase("")) {
            edtValorKm.setText("0.00");
        }

        return Resultado;
    }

    /**
     * Stricter check used only to decide obituary publication. On top of name and date it requires
     * age, wake location and the burial place, city, date and time. Each failing field requests
     * focus in turn, so the last failing one ends up focused.
     */
    public String CriticaCamposParaObituario() {
        String Resultado = "LIBERADO";
        if (edtNomeObito.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtNomeObito.setBackgroundResource(R.drawable.borda_edittext_erro);
        } else {
            edtNomeObito.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtDataObito.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtDataObito.requestFocus();
        } else {
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtIdade.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtIdade.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtIdade.requestFocus();
        } else {
            edtIdade.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtLocalVelorio.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtLocalVelorio.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtLocalVelorio.requestFocus();
        } else {
            edtLocalVelorio.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtLocalSepultamento.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtLocalSepultamento.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtLocalSepultamento.requestFocus();
        } else {
            edtLocalSepultamento.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtCidadeSepultamento.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtCidadeSepultamento.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtCidadeSepultamento.requestFocus();
        } else {
            edtCidadeSepultamento.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtDataSepultamento.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtDataSepultamento.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtDataSepultamento.requestFocus();
        } else {
            edtDataSepultamento.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtHoraSepultamento.getText().toString().trim().equalsIgnoreCase("")) {
            Resultado = "PENDENTE";
            edtHoraSepultamento.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtHoraSepultamento.requestFocus();
        } else {
            edtHoraSepultamento.setBackgroundResource(R.drawable.borda_edittext);
        }

        return Resultado;
    }

    /**
     * The upload type must be set before the cropper starts, because onActivityResult and
     * imageUpload read it when the result comes back. Obito photos are square, at 480x480.
     */
    public void CarregarFotoObito(View view) {
        TipoArquivoUpload = "OBITO";
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setRequestedSize(480, 480).setAspectRatio(1, 1).start(this);
    }

    public void CarregarFotoResponsavel(View view) {
        TipoArquivoUpload = "RESPONSAVEL";
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setRequestedSize(480, 480).setAspectRatio(1, 1).start(this);
    }

    /**
     * The document photo is cropped landscape 3:2 at 720x480, unlike the 3:4 portrait used by
     * cropFoto and performCrop for the same type.
     */
    public void CarregarDocumentoResponsavel(View view) {
        TipoArquivoUpload = "DOCRESPONSAVEL";
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setRequestedSize(720, 480).setAspectRatio(3, 2).start(this);
    }

    /**
     * Crops imgUrl in place with the system crop intent, using the same aspect choices as
     * cropFoto. A device without a crop activity gets a toast instead of a crash.
     */
    private void performCrop() {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imgUrl, "image/*");
            intent.putExtra("crop", "true");
            if (TipoArquivoUpload.equals("DOCRESPONSAVEL")) {
                intent.putExtra("aspectX", 3);
                intent.putExtra("aspectY", 4);
                intent.putExtra("outputX", 480);
                intent.putExtra("outputY", 640);
            } else {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 480);
                intent.putExtra("outputY", 480);
            }
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
            startActivityForResult(intent, PIC_CROP);
        } catch (ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(this, "Ops - o seu dispositivo não suporta a ação de corte!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Rebuilds the FileProvider Uri for the same capture file the camera wrote and crops it square
     * at 480x480 in place, granting the crop app read and write access.
     */
    private void performCropCamera() {
        try {
            Uri privateUri = FileProvider.getUriForFile(context, "fendafen.com.osfuneraria.provider", criarImageFile());
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(privateUri, "image/*");
            intent.putExtra("crop", "true");

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra("return-data", true);
            intent.putExtra("scale", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, privateUri);
            startActivityForResult(intent, PIC_CROP);
        } catch (ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(this, "Ops - o seu dispositivo não suporta a ação de corte!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Rewrites the file at CaminhoArquivo as a JPEG, 480 pixels wide at quality 100. For example,
     * a 1920x1080 image has a 1.78 ratio and becomes 480x270. Write errors are swallowed, and both
     * bitmaps are recycled only after a successful write.
     */
    public void redimencionarfoto(String CaminhoArquivo) {

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "cobranca/fotosassociados/");

        Bitmap bitmap = BitmapFactory.decodeFile(CaminhoArquivo);
        // Largura fixa de 480, altura proporcional
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 480, Math.round(480 / ((float) bitmap.getWidth() / bitmap.getHeight())), false);

        File ArqFile = new File(CaminhoArquivo);
        try {
            FileOutputStream out = new FileOutputStream(ArqFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            bitmap.recycle();
            bmp.recycle();
        } catch (Exception e) {

        }
    }

    /**
     * Uploads the file as a Volley multipart POST with three fields: the file under "image", the
     * target folder under "diretorio", and the final name under "nomearquivo". The server answers
     * JSON with a "message" field. Volley delivers the listeners on the main thread, so they can
     * touch views directly.
     */
    private void imageUpload(final String filePath, String uploadurl, final String FileName) {
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, uploadurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    String retorno = jObj.getString("message");
                    // Only the reply text Imagem Recebida counts as success. TipoArquivoUpload is
                    // read again here, at response time, to choose which ImageView to reload
                    // uncached. Any other reply is shown only as a toast.
                    if (retorno.equals("Imagem Recebida")) {
                        if (TipoArquivoUpload.equals("OBITO")) {
                            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/OS" + OrdemServicoId + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivObito);
                        }
                        if (TipoArquivoUpload.equals("RESPONSAVEL")) {
                            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/OS" + OrdemServicoId + "_RESPONSAVEL.jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivFotoResponsavel);
                        }
                        if (TipoArquivoUpload.equals("DOCRESPONSAVEL")) {
                            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/OS" + OrdemServicoId + "_DOC_RESPONSAVEL.jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivDocResponsavel);
                        }
                    }
                    Toast.makeText(getApplicationContext(), retorno, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        smr.addFile("image", filePath);
        smr.addStringParam("diretorio", "/imagens/" + EmpresaId + "/ordemservico/");
        smr.addStringParam("nomearquivo", FileName);
        MyApplication.getInstance().addToRequestQueue(smr);
    }

    public void Imprimir(String pNomeArqueio) {

        File file = new File(Environment.getExternalStorageDirectory() + "/HsOrdemServico/" + pNomeArqueio);
        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        Intent printIntent = new Intent();
        printIntent.setAction(Intent.ACTION_SEND);
        printIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        printIntent.setType("image/png");
        startActivity(printIntent);
    }

    /**
     * Sends the file at the fixed HsOrdemServico path to the system print service through
     * PdfDocumentAdapter. Any exception is logged and shown as a toast.
     */
    public void ImprimirOS() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        String ArquivoPdf = Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/rltOrdemdeServicoOriginal.png";
        try {
            PrintDocumentAdapter printDocumentAdapter = new PdfDocumentAdapter(this, ArquivoPdf);
            printManager.print("Document", printDocumentAdapter, new PrintAttributes.Builder().build());
        } catch (Exception e) {
            Log.e("erro ao imprimir", e.getMessage());
            Toast.makeText(this, "erro ao imprimir" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Choosing a ceremony room is only possible with the room toggle on; the result fills the room
     * name and id under REQUEST_SALA.
     */
    public void AbrirLocalizarSala(View view) {

        if (tbUsaSalao.isChecked()) {
            Intent i = new Intent(this, OrdemServico_SelecionarSala.class);
            startActivityForResult(i, REQUEST_SALA);
        } else {
            Toast.makeText(this, "Escolha a opção de sala de cerimonial", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The signature screen writes the signature file itself; onActivityResult under code 12 only
     * reads that file back for display.
     */
    public void AbrirAssinatura(View view) {
        Intent intent = new Intent(OrdemServico_Cadastro.this, OrdemServico_AssinaturaResponsavel.class);
        Bundle bundle = new Bundle();

        bundle.putString("Chave_OrdemServicoId", OrdemServicoId);

        intent.putExtras(bundle);
        startActivityForResult(intent, 12);

    }

    /**
     * Does nothing unless preparation is switched on. The preparation screen returns under
     * REQUEST_CARREGAITENS, so its charges appear in the item list on return.
     */
    public void AbrirPeracacaoCorpo(View view) {
        if (tbPreparacao.isChecked()) {
            Intent intent = new Intent(this, OrdemServico_PreparacaoEditar.class);
            intent.putExtra("Chave_OrdemServicoId", OrdemServicoId);
            intent.putExtra("TipoPreparacao", "" + spnTipoPreparacao.getSelectedItem());
            startActivityForResult(intent, REQUEST_CARREGAITENS);
        }
    }

    /**
     * The dialog is created inside a posted Runnable so that callers from any thread build it on
     * the main thread. The newest dialog replaces the reference in mProgressDialog.
     */
    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            public void run() {

                mProgressDialog = ProgressDialog.show(OrdemServico_Cadastro.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    private void showProgress(final int msg) {
        showProgress(getString(msg));
    }

    /**
     * Posted to the same handler, so a dismiss queued after a show runs after that show has
     * created the dialog.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    public void EnviarObituario(View view) {
        new EnviarDadosServidorObituario().execute("");
    }

    /**
     * Publishes the obituary by inserting a row over a direct JDBC connection to the obituary
     * server. NomeObt and dtob are captured when the task is constructed on the UI thread, while
     * the values inserted are read from the EditTexts during doInBackground.
     */
    private class EnviarDadosServidorObituario extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        String NomeObt = edtNomeObito.getText().toString();
        String dtob = edtDataObito.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Enviando Obituario... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(OrdemServico_Cadastro.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The check uses the values captured at construction; an empty name or date of death
            // returns the warning without connecting.
            if (NomeObt.trim().equals("") || dtob.trim().equals(""))
                z = "Você deve informa o nome do Obito";
            else {
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    Connection con = DriverManager.getConnection(ServidorObituario, ServidorObituario_Usuario, ServidorObituario_Senha);
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {
                        String query = "SELECT * FROM ObituarioOnLine ORDER BY ObituarioId";
                        PreparedStatement preparedStatement = con.prepareStatement(query);
                        ResultSet rs = preparedStatement.executeQuery();
                        // The next id is the last ObituarioId in the sorted result plus one. For
                        // example, a last id of 41 gives 42, and an empty table gives 1. The value
                        // is read as a string and parsed as an int.
                        if (rs.last()) {
                            NumeradorObito = Integer.parseInt(rs.getString("ObituarioId"));
                            NumeradorObito = NumeradorObito + 1;
                        } else {
                            NumeradorObito = 1;
                        }

                        // Nine bound parameters fill the columns in order; CaminhoFoto receives a
                        // literal written in the SQL text.
                        String sql = "INSERT INTO ObituarioOnLine (ObituarioId,NomeObito, ConhecidoComo, DataObito, LocalVelorio, LocalSepultamento, CidadeSepultamento, HorarioSepultamento, DataSepultamento, CaminhoFoto)" + " values (?,?,?,?,?,?,?,?,?, ' ')";
                        PreparedStatement insertStatement = con.prepareStatement(sql);
                        // Text fields are stored upper-cased, and the dates and time are stored
                        // exactly as masked on screen.
                        insertStatement.setString(1, "" + NumeradorObito);
                        insertStatement.setString(2, edtNomeObito.getText().toString().toUpperCase());
                        insertStatement.setString(3, edtApelido.getText().toString().toUpperCase());
                        insertStatement.setString(4, edtDataObito.getText().toString());
                        insertStatement.setString(5, edtLocalVelorio.getText().toString().toUpperCase());
                        insertStatement.setString(6, edtLocalSepultamento.getText().toString().toUpperCase());
                        insertStatement.setString(7, edtCidadeSepultamento.getText().toString().toUpperCase());
                        insertStatement.setString(8, edtHoraSepultamento.getText().toString());
                        insertStatement.setString(9, edtDataSepultamento.getText().toString());
                        insertStatement.executeUpdate();
                        z = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z = "Exceptions Class " + e.getMessage();
                } catch (SQLException e) {
                    isSuccess = false;
                    z = "Exceptions Sql " + e.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    z = "Exceptions rec " + ex.getMessage();
                }
            }
            return z;
        }
    }

    /**
     * Age text from two dd/MM/yyyy dates, counting whole days between them. 31 days or fewer,
     * including a birth date in the future (negative days), gives RECEM NASCIDO. Below 395 days it
     * shows whole months; otherwise it shows whole years. A date that does not match the pattern
     * throws ParseException to the caller.
     */
    public static String calculaidade(String date1, String date2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d1 = sdf.parse(date1);
        Date d2 = sdf.parse(date2);
        long diff = d2.getTime() - d1.getTime();
        System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        // TimeUnit.DAYS.convert truncates toward zero, so partial days are dropped.
        int days = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        String Resultado = "";
        // Até 31 dias: recém-nascido; abaixo de 395 dias mostra meses, senão anos
        if (days <= 31) {
            Resultado = "RECEM NASCIDO";
        } else {
            // The day count is turned into years with 365.25 days per year to absorb leap days.
            // For example, 1 Jan 2000 to 1 Jun 2024 is 8918 days, which gives 24.42 years and the
            // text 24 Anos.
            Double NaoSeiOqFazer = days / 365.25;
            int anos = NaoSeiOqFazer.intValue();
            // Months come from the same year fraction, not from calendar months. For example, 200
            // days is 0.548 years, times 12 is 6.57, truncated to 6 Meses; 32 days gives 1.05,
            // shown as 1 Mes.
            int meses = (int) (NaoSeiOqFazer * 12);
            String RetornoAnos = anos > 1 ? "" + anos + " Anos" : "" + anos + " Ano";
            String RetornoMeses = meses > 1 ? "" + meses + " Meses" : "" + meses + " Mes";
            // 395 days is the switch point: 394 days gives 12 Meses, and 395 days gives 1.08
            // years, shown as 1 Ano.
            if (days < 395) {
                Resultado = "" + RetornoMeses;
            } else {
                Resultado = "" + RetornoAnos;
            }
        }
        return Resultado;
    }

    /**
     * Decides which standard transfers the order needs. A removal is added only when a removal
     * location is filled in. Wake assembly and teardown are added when the ceremony room toggle is
     * off. The funeral procession is always added. The database insert is then started.
     */
    public void GerarTranslados() {

        if (!edtLocalRemocao.getText().toString().trim().equalsIgnoreCase("")) {
            GeraRemocao = "SIM";
        }
        if (tbUsaSalao.isChecked() == false) {
            GeraMontagemVelorio = "SIM";
        }
        GeraCortejo = "SIM";
        new GerarTransladosExec().execute();
    }

    /**
     * Recomputes the excess-mileage charge after every change to the price per km, whether typed
     * by the user or set by preencheDados.
     */
    private TextWatcher CalculaValorDiferencaKmDigitar = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            CalculaValorDiferencaKm();
        }
    };





    /**
     * List adapter for product rows. It keeps the list it was given by reference, so rows come
     * from itemArrayList as it stands when each view is drawn. arraylistArquivoTaxas receives a
     * separate copy of the entries at construction.
     */
    public class MyAppAdapter extends BaseAdapter {

        public class ViewHolder {
            TextView tvDescricao, tvQuantidade, tvUniario, tvTotal, tvFuncionario;
            LinearLayout linha;
            ImageView ivExcluir, ivFoto;
            String ProdutoId;
            int ItemId;
        }

        public List<PonteOrdemServicoItens> parkingListHistorico;
        public Context context;
        ArrayList<PonteOrdemServicoItens> arraylistArquivoTaxas;

        private MyAppAdapter(List<PonteOrdemServicoItens> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<PonteOrdemServicoItens>();
            arraylistArquivoTaxas.removeAll(parkingListHistorico);
            arraylistArquivoTaxas.addAll(parkingListHistorico);
        }

        @Override
        public int getCount() {
            return parkingListHistorico.size();
        }

        /**
         * Returns the position itself rather than the entry; the click listeners index
         * itemArrayList directly instead of calling getItem.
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            // Views are inflated once and recycled through the ViewHolder stored in the tag; every
            // bound field is rewritten on each call, so recycled rows show the current entry.
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.linha_ordemservico_itens, parent, false);
                viewHolder.tvDescricao = (TextView) view.findViewById(R.id.tvDescricao);
                viewHolder.tvQuantidade = (TextView) view.findViewById(R.id.tvQuantidade);
                viewHolder.tvUniario = (TextView) view.findViewById(R.id.tvUniario);
                viewHolder.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                viewHolder.tvFuncionario = (TextView) view.findViewById(R.id.tvFuncionario);

                viewHolder.linha = (LinearLayout) view.findViewById(R.id.linha);
                viewHolder.ivFoto = (ImageView) view.findViewById(R.id.ivFoto);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvDescricao.setText("" + parkingListHistorico.get(position).getDescricao());
            viewHolder.tvQuantidade.setText("" + parkingListHistorico.get(position).getQuantidade());
            viewHolder.tvUniario.setText("" + parkingListHistorico.get(position).getValorUnitario());

            // Each product's picture is fetched from the image server by product id, uncached and
            // resized to 100x100, with a placeholder while it loads.
            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/produtos/" + parkingListHistorico.get(position).getProdutoid() + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(100, 100).into(viewHolder.ivFoto);

            return view;
        }
    }

    /**
     * Reloads every item row of the order, splits them into products and transfers, and recomputes
     * the money and mileage totals. It also writes the total into the PRODUTOS/SERVICOS payment
     * row, then redraws both lists and starts CarregaFinanceiro.
     */
    private class CarregaItens extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando itens da O.S. Aguarde...");
            // The totals are zeroed on the main thread before doInBackground starts adding, so a
            // reload does not add onto the previous sums.
            ValorTotalOS = 0.00;
            KmRodado=0;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM tblordemservico_itens Where OrdemServicoId = ?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, "" + OrdemServicoId);
                    ResultSet rs = stmt.executeQuery();

                    // Both lists are cleared together and refilled from one query, so they always
                    // come from the same read.
                    itemArrayList.clear();
                    itemArrayListTraslados.clear();
                    if (rs != null) {
                        while (rs.next()) {
                            PonteOrdemServicoItens ponteProdutos = new PonteOrdemServicoItens();
                            try {
                                ponteProdutos.setId(rs.getInt("id"));
                                ponteProdutos.setOrdemServicoId(rs.getString("OrdemServicoId"));
                                ponteProdutos.setTipo(rs.getString("Tipo"));
                                ponteProdutos.setProdutoid(rs.getString("ProdutoId"));
                                ponteProdutos.setDescricao(rs.getString("Descricao"));
                                ponteProdutos.setMotorista(rs.getString("Motorista"));
                                ponteProdutos.setLocalOrigem(rs.getString("LocalOrigem"));
                                ponteProdutos.setLocalDestino(rs.getString("LocalDestino"));
                                ponteProdutos.setPrestadorServicoId(rs.getString("PrestadorServicoId"));
                                ponteProdutos.setSituacaoTraslado(rs.getString("SituacaoTraslado"));
                                ponteProdutos.setVeiculoId(rs.getString("VeiculoId"));
                                ponteProdutos.setVeiculo(rs.getString("Veiculo"));
                                ponteProdutos.setQuantidade(rs.getInt("Quantidade"));
                                ponteProdutos.setValorUnitario(rs.getDouble("ValorUnitario"));
                                ponteProdutos.setValorValorTotal(rs.getDouble("ValorTotal"));
                                // Tipo decides the list: PRODUTO rows go to the product list, and
                                // TRASLADO rows go to the transfer list and add their Quantidade
                                // to KmRodado.
                                if (rs.getString("Tipo").equals("PRODUTO")) {
                                    itemArrayList.add(ponteProdutos);
                                }
                                if (rs.getString("Tipo").equals("TRASLADO")) {
                                    itemArrayListTraslados.add(ponteProdutos);
                                    KmRodado = KmRodado+rs.getInt("Quantidade");
                                }
                                // Every row's ValorTotal is added regardless of Tipo. For example,
                                // a product worth 800 and a 40 km transfer worth 120 give
                                // ValorTotalOS 920.0 and KmRodado 40. A row whose Tipo is null
                                // throws before this line and is left out of the total.
                                ValorTotalOS = ValorTotalOS+rs.getDouble("ValorTotal");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }
                        }
                        // Both ValorTitulo and ValorRecebido of the PRODUTOS/SERVICOS row are set
                        // to the text form of the total, for example 920.0. The update is skipped
                        // only if an earlier statement threw.
                        String UpdateProdutos = "UPDATE tblordemservico_financeiro SET  ValorTitulo = ?, ValorRecebido = ? Where OrdemServicoId = ? And FormaPagamento = 'PRODUTOS/SERVICOS' ";
                        PreparedStatement AlterarProdutos = con.prepareStatement(UpdateProdutos);
                        AlterarProdutos.setString(1, "" + ValorTotalOS);
                        AlterarProdutos.setString(2, "" + ValorTotalOS);
                        AlterarProdutos.setString(3, "" + OrdemServicoId);
                        AlterarProdutos.executeUpdate();
                        con.close();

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
            dismissProgress();
            try {
                tvValorTotal.setText("" + decimalFormat.format(ValorTotalOS));
                tvKmRodados.setText("" + KmRodado);
                // Only mileage above the plan allowance is charged. For example, with a plan of 50
                // km, 40 km driven gives -10, clamped to 0, while 70 km gives 20. KmPlano is
                // filled by preencheDados, so the difference depends on the order having been
                // loaded.
                KmDiferenca = KmRodado -KmPlano;
                if (KmDiferenca<0){
                    KmDiferenca = 0;
                }
                tvDiferencaKm.setText(""+KmDiferenca);
                // The charge is recomputed after the excess label is written, because
                // CalculaValorDiferencaKm reads that label's text.
                CalculaValorDiferencaKm();
                myAppAdapter = new MyAppAdapter(itemArrayList, OrdemServico_Cadastro.this);
                myAppAdapterTraslados = new MyAppAdapterTraslados(itemArrayListTraslados, OrdemServico_Cadastro.this);
                lvItens.setAdapter(myAppAdapter);
                lvTranslado.setAdapter(myAppAdapterTraslados);
                // Reloading items always ends with a payment reload so the balance uses the new
                // ValorTotalOS.
                new CarregaFinanceiro().execute("");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Reads the order row by the id received in the Intent and hands the first row to
     * preencheDados.
     */
    private class CarregarOrdemServicoPeloId extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {
                    // The dates are formatted as dd/mm/yyyy by MySQL so they match the on-screen
                    // masks, and the LEFT JOIN adds the registering branch's name as Filial
                    // without dropping orders that lack a branch.
                    String query = "SELECT *, tblfilial.Filial, DATE_FORMAT(DataCadastro, '%d/%m/%Y') As DtCadastro, DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento, DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito, DATE_FORMAT(DataSepultamento, '%d/%m/%Y') As DtSepultamento " +
                            "From tblordemservico " +
                            " Left Join tblfilial on tblfilial.filialId = tblordemservico.filialIdCadastro" +
                            " Where OrdemServicoId = ?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, "" + PesquisaOrdemServicoId);
                    ResultSet rs = stmt.executeQuery();
                    itemArrayListOS.clear();
                    if (rs != null) {
                        while (rs.next()) {

                            // A local variable named like the activity field; the field is
                            // assigned only in onPostExecute, from the first list entry.
                            PonteOrdemServico ponteOrdemServico = new PonteOrdemServico();
                            try {

                                ponteOrdemServico.setOrdemServicoId(rs.getString("OrdemServicoId"));
                                ponteOrdemServico.setTipoOrdemServico(rs.getString("TipoOrdemServico"));
                                ponteOrdemServico.setTipoAssociado(rs.getString("TipoAssociado"));
                                ponteOrdemServico.setTipoParticular(rs.getString("TipoParticular"));
                                ponteOrdemServico.setResponsavelParticular(rs.getString("ResponsavelParticular"));
                                ponteOrdemServico.setClienteId(rs.getString("Clienteid"));
                                ponteOrdemServico.setMatriculaId(rs.getString("MatriculaId"));
                                ponteOrdemServico.setNomeObito(rs.getString("NomeObito"));
                                ponteOrdemServico.setDataCadastro(rs.getString("DtCadastro"));
                                ponteOrdemServico.setHoraCadastro(rs.getString("HoraCadastro"));
                                ponteOrdemServico.setPlanoId(rs.getString("PlanoId"));
                                ponteOrdemServico.setPlano(rs.getString("Plano"));
                                ponteOrdemServico.setSituacaoPlano(rs.getString("SituacaoPlano"));
                                ponteOrdemServico.setAdicionais(rs.getString("Adicionais"));
                                ponteOrdemServico.setAgenteResponsavelId(rs.getString("AgenteId"));
                                ponteOrdemServico.setNomeAgenteResponsavel(rs.getString("NomeAgente"));
                                ponteOrdemServico.setAsistenteId(rs.getString("AssistenteId"));
                                ponteOrdemServico.setNomeAssistente(rs.getString("NomeAssistente"));
                                ponteOrdemServico.setFilialId(rs.getString("FilialId"));
                                ponteOrdemServico.setFilialAssociado(rs.getString("FilialNome"));
                                ponteOrdemServico.setFilialCadastro(rs.getString("Filial"));

                                ponteOrdemServico.setNomePolular(rs.getString("NomePopular"));
                                ponteOrdemServico.setDataNascimento(rs.getString("DtNascimento"));
                                ponteOrdemServico.setCpfObito(rs.getString("CpfObito"));
                                ponteOrdemServico.setIdade(rs.getString("Idade"));
                                ponteOrdemServico.setDataObito(rs.getString("DtObito"));
                                ponteOrdemServico.setHoraObito(rs.getString("HoraObito"));
                                ponteOrdemServico.setSexo(rs.getString("Sexo"));
                                ponteOrdemServico.setReligiao(rs.getString("Religiao"));
                                ponteOrdemServico.setEstadoCivil(rs.getString("EstadoCivil"));
                                ponteOrdemServico.setLocalRemocao(rs.getString("LocalRemocao"));
                                ponteOrdemServico.setLocalVelorio(rs.getString("LocalVelorio"));
                                ponteOrdemServico.setSalaCerimonialId(rs.getString("SalaCerimonialId"));
                                ponteOrdemServico.setSalaCerimonial(rs.getString("SalaCerimonial"));
                                ponteOrdemServico.setSenhaCamera(rs.getString("SenhaCamera"));
                                ponteOrdemServico.setHoraInicioVelorio(rs.getString("HoraInicioVelorio"));
                                ponteOrdemServico.setHoraFimVelorio(rs.getString("HoraFimVelorio"));
                                ponteOrdemServico.setLocalSepultamento(rs.getString("LocalSepultamento"));
                                ponteOrdemServico.setCidadeSepultamento(rs.getString("CidadeSepultamento"));
                                ponteOrdemServico.setDataSepultamento(rs.getString("DtSepultamento"));
                                ponteOrdemServico.setHoraSepultamento(rs.getString("HoraSepultamento"));
                                ponteOrdemServico.setDeclaracaoDeObito(rs.getString("NumeroDeclaracaoObito"));
                                ponteOrdemServico.setNomeResponsavel(rs.getString("NomeResponsavel"));
                                ponteOrdemServico.setGrauParentesco(rs.getString("GrauParentesco"));
                                ponteOrdemServico.setCpfResponsavel(rs.getString("CpfResponsavel"));
                                ponteOrdemServico.setIdentidadeResponsavel(rs.getString("IdentidadeResponsavel"));
                                ponteOrdemServico.setEnderecoResponsavel(rs.getString("EnderecoResponsavel"));
                                ponteOrdemServico.setBairroResponsavel(rs.getString("BairroResponsavel"));
                                ponteOrdemServico.setCidadeResponsavel(rs.getString("CidadeResponsavel"));
                                ponteOrdemServico.setTelefoneResponsavel(rs.getString("TelefoneResponsavel"));
                                ponteOrdemServico.setEmailResponsavel(rs.getString("EmailResponsavel"));
                                ponteOrdemServico.setCepResponsavel(rs.getString("CepResponsavel"));
                                ponteOrdemServico.setEstadoResponsavel(rs.getString("EstadoResponsavel"));
                                ponteOrdemServico.setTelefone2(rs.getString("Telefone2"));

                                ponteOrdemServico.setAtendente(rs.getString("Atendente"));
                                ponteOrdemServico.setPreparacaoCorpo(rs.getString("PreparacaoCorpo"));
                                ponteOrdemServico.setPreparador(rs.getString("Preparador"));
                                ponteOrdemServico.setTipoPreparacao(rs.getString("TipoPreparacao"));
                                ponteOrdemServico.setSituacao(rs.getString("Situacao"));
                                ponteOrdemServico.setObs(rs.getString("obs"));
                                ponteOrdemServico.setUsaSalao(rs.getString("UsaSalaVelorio"));
                                ponteOrdemServico.setVelorioOnLine(rs.getString("VelorioOnLine"));
                                ponteOrdemServico.setCameraOnLine(rs.getString("CameraOnline"));
                                ponteOrdemServico.setPublicaObituario(rs.getString("PublicaObituario"));
                                ponteOrdemServico.setObituarioPublicado(rs.getString("ObituarioPublicado"));
                                ponteOrdemServico.setCausasDaMorte(rs.getString("CausasDaMorte"));
                                ponteOrdemServico.setKilometragemTotal(rs.getInt("KmPlano"));
                                ponteOrdemServico.setValorKm(rs.getDouble("ValorKm"));
                                ponteOrdemServico.setValorDiferencaKm(rs.getDouble("ValorKmTotal"));
                                ponteOrdemServico.setValorCreditoPlano(rs.getDouble("ValorCreditoPlano"));
                                ponteOrdemServico.setContratoAtualizado(rs.getString("ContratoAtualizado"));
                                ponteOrdemServico.setCertidaoObitoEntregue(rs.getString("CertidaoObitoEntregue"));

                                itemArrayListOS.add(ponteOrdemServico);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }
                        }
                        con.close();
                        success = true;
                    } else {
                        msg = "Associado não localizado!";
                        success = false;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Any error text from the background read is shown before the screen is filled.
            if (msg != null) {
                Toast.makeText(OrdemServico_Cadastro.this, "Pesquisa pela id: " + msg, Toast.LENGTH_LONG).show();
            }
            try {

                // An id with no matching row leaves the list empty, so get(0) throws and its
                // message is shown instead of filling the screen.
                ponteOrdemServico = itemArrayListOS.get(0);

                preencheDados();
            } catch (Exception ex) {
                Toast.makeText(OrdemServico_Cadastro.this, "Pesquisa pela id: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Deletes the item whose id was stored in IdExclusao, then reloads the items whether or not
     * the delete worked, so totals and lists match the database.
     */
    private class ExcluirProduto extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {
                    // The id is an int taken from the loaded row and is placed into the statement
                    // text instead of being bound as a parameter.
                    String query = "DELETE FROM tblordemservico_itens Where id = " + IdExclusao + "";
                    PreparedStatement ps = con.prepareStatement(query);
                    ps.executeUpdate();
                    con.close();
                }

            } catch (Exception ex) {
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            if (msg != null) {
                Toast.makeText(OrdemServico_Cadastro.this, "CarregaAdicionais: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                new CarregaItens().execute("");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Writes stock exits for the order's products when the order is closed, then reloads the
     * items.
     */
    private class BaixarEstoqueDeProdutos extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {
                    // Lança a saída no estoque só dos produtos ainda não baixados para esta O.S.
                    String BaixarEstoque = "INSERT INTO tblmovimentoestoque ( IdLocal, ProdutoId, Tipo, Quantidade, Unitario, ValorTotal, FilialId, DataMovimento, Hora ) " +
                            "SELECT OrdemServicoId, ProdutoId, 'SAIDA', tblordemservico_itens.Quantidade*-1 , ValorUnitario, ValorTotal, LocalEstoqueSaida, curdate(), curtime() " +
                            "FROM tblordemservico_itens WHERE OrdemServicoId=? AND Tipo='PRODUTO' " +
                            "and NOT EXISTS (SELECT OrdemServicoId FROM tblmovimentoestoque where tblordemservico_itens.Produtoid = tblmovimentoestoque.Produtoid and IdLocal = ? ) ";
                    PreparedStatement ps = con.prepareStatement(BaixarEstoque);
                    ps.setString(1, "" + OrdemServicoId);
                    ps.setString(2, "" + OrdemServicoId);
                    ps.executeUpdate();
                    con.close();
                }

            } catch (Exception ex) {
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            if (msg != null) {
                Toast.makeText(OrdemServico_Cadastro.this, "CarregaAdicionais: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                // The reload runs even when the stock insert failed, after any error text has been
                // toasted.
                new CarregaItens().execute("");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Saves the whole form in one UPDATE, reading every widget while it runs. Toggles become
     * SIM/NAO, the three dates are inserted through ConverterData, and an order still in DIGITACAO
     * moves to EM ANDAMENTO on its first save.
     */
    private class AtualizarDados extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String data = df.format(Calendar.getInstance().getTime());
                    String UsaSalaVelorio = "NAO";
                    String VelotioOnLine = "NAO";
                    String PublicaObituario = "NAO";
                    String ContratoEntregue;
                    String CertidaoEntregue;
                    String PreparacaoCorpo;
                    String SituacaoOS = tvStatusOS.getText().toString();
                    if (tbUsaSalao.isChecked()) {
                        UsaSalaVelorio = "SIM";
                    } else {
                        UsaSalaVelorio = "NAO";
                    }
                    if (tbVelorioOnline.isChecked()) {
                        VelotioOnLine = "SIM";
                    } else {
                        VelotioOnLine = "NAO";
                    }
                    if (tbPublicaObituario.isChecked()) {
                        PublicaObituario = "SIM";
                    } else {
                        PublicaObituario = "NAO";
                    }
                    if (tbContrato.isChecked()) {
                        ContratoEntregue = "SIM";
                    } else {
                        ContratoEntregue = "NAO";
                    }
                    if (tbCertidaoDeObito.isChecked()) {
                        CertidaoEntregue = "SIM";
                    } else {
                        CertidaoEntregue = "NAO";
                    }
                    if (tbPreparacao.isChecked()) {
                        PreparacaoCorpo = "SIM";
                    } else {
                        PreparacaoCorpo = "NAO";
                    }

                    // The first save of an order still being typed moves it to EM ANDAMENTO; any
                    // other status, such as FINALIZADA set by fabFecharOS, is stored as shown.
                    if (SituacaoOS.equals("DIGITACAO")) {
                        SituacaoOS = "EM ANDAMENTO";
                    }

                    // The three dates are concatenated into the SQL text from ConverterData, and
                    // the other 51 columns are placeholders. The valores array must list its
                    // values in exactly the same order, ending with the id for the WHERE clause,
                    // so any new column needs both additions at the same position.
                    String UpdateOS = "UPDATE tblordemservico SET " +
                            "NomeObito = ?, " +
                            "NomePopular = ?, " +
                            "DataNascimento = " + converterDataParaMySql.ConverterData(edtDataNascimento.getText().toString()) + ", " +
                            "CpfObito = ?, " +
                            "Idade = ?, " +
                            "DataObito = " + converterDataParaMySql.ConverterData(edtDataObito.getText().toString()) + ", " +
                            "HoraObito = ?, " +
                            "LocalRemocao = ?, " +
                            "LocalVelorio = ?, " +
                            "LocalSepultamento = ?, " +
                            "CidadeSepultamento = ?, " +
                            "DataSepultamento = " + converterDataParaMySql.ConverterData(edtDataSepultamento.getText().toString()) + ", " +
                            "HoraSepultamento = ?, " +
                            "NomeResponsavel = ?, " +
                            "GrauParentesco = ?, " +
                            "CpfResponsavel = ?, " +
                            "IdentidadeResponsavel = ?, " +
                            "EnderecoResponsavel = ?, " +
                            "BairroResponsavel = ?, " +
                            "CidadeResponsavel = ?, " +
                            "TelefoneResponsavel = ?, " +
                            "CepResponsavel = ?, " +
                            "EstadoResponsavel = ?, " +
                            "EmailResponsavel = ?, " +
                            "Telefone2 = ?, " +
                            "Preparador = ?, " +
                            "TipoParticular = ?, " +
                            "EstadoCivil = ?, " +
                            "Religiao = ?, " +
                            "Sexo = ?, " +
                            "TipoPreparacao = ?, " +
                            "ResponsavelParticular = ?, " +
                            "UsaSalaVelorio = ?, " +
                            "SalaCerimonialId = ?, " +
                            "SalaCerimonial = ?, " +
                            "VelorioOnLine = ?, " +
                            "PublicaObituario = ?, " +
                            "HoraInicioVelorio = ?, " +
                            "HoraFimVelorio = ?, " +
                            "ContratoAtualizado = ?, " +
                            "CertidaoObitoEntregue = ?, " +
                            "NumeroDeclaracaoObito = ?, " +
                            "PreparacaoCorpo = ?, " +
                            "AgenteId = ?, " +
                            "NomeAgente = ?, " +
                            "AssistenteId = ?, " +
                            "NomeAssistente = ?, " +
                            "ObituarioPublicado = ?, " +
                            "CausasDaMorte = ?, " +
                            "ValorKm = ?, " +
                            "ValorKmTotal = ?, " +
                            "Obs = ?, " +
                            "Situacao = ? WHERE OrdemServicoId = ?";
                    // Valores na mesma ordem dos parâmetros acima
                    String[] valores = {
                            edtNomeObito.getText().toString().toUpperCase(),
                            edtApelido.getText().toString().toUpperCase(),
                            edtCpfObito.getText().toString(),
                            edtIdade.getText().toString().toUpperCase(),
                            edtHoraObito.getText().toString(),
                            edtLocalRemocao.getText().toString().toUpperCase(),
                            edtLocalVelorio.getText().toString().toUpperCase(),
                            edtLocalSepultamento.getText().toString().toUpperCase(),
                            edtCidadeSepultamento.getText().toString().toUpperCase(),
                            edtHoraSepultamento.getText().toString(),
                            edtNomeResponsavel.getText().toString().toUpperCase(),
                            edtParentesco.getText().toString().toUpperCase(),
                            edtCpfResponsavel.getText().toString().toUpperCase(),
                            edtRGResponsavel.getText().toString().toUpperCase(),
                            edtEnderecoResponsavel.getText().toString().toUpperCase(),
                            edtBairroResponsavel.getText().toString().toUpperCase(),
                            edtCidadeResponsavel.getText().toString().toUpperCase(),
                            edtTelefoneResponsavel.getText().toString(),
                            edtCepResponsavel.getText().toString(),
                            edtEstadoResponsavel.getText().toString(),
                            edtEmailResponsavel.getText().toString(),
                            edtTelefone2.getText().toString(),
                            edtPreparador.getText().toString(),
                            "" + spnTipoParticular.getSelectedItem(),
                            "" + spnEstadoCivil.getSelectedItem(),
                            "" + spnReligiao.getSelectedItem(),
                            "" + spnSexoObito.getSelectedItem(),
                            "" + spnTipoPreparacao.getSelectedItem(),
                            edtResponsavelParticular.getText().toString().toUpperCase(),
                            UsaSalaVelorio,
                            tvSalaCerimonialId.getText().toString(),
                            tvSalaCerimonial.getText().toString(),
                            VelotioOnLine,
                            PublicaObituario,
                            edtHoraInicioVelorio.getText().toString(),
                            edtHoraFimVelorio.getText().toString(),
                            ContratoEntregue,
                            CertidaoEntregue,
                            edtDeclaracaoDeObito.getText().toString(),
                            PreparacaoCorpo,
                            "" + AgenteId,
                            tvAgenteResponsavel.getText().toString(),
                            "" + AssistenteId,
                            tvAssistente.getText().toString(),
                            "" + ObituarioPublicado,
                            edtCausaDaMorte.getText().toString().toUpperCase(),
                            edtValorKm.getText().toString(),
                            tvValorDiferencaKm.getText().toString(),
                            "" + Observacoes,
                            SituacaoOS,
                            "" + OrdemServicoId
                    };
                    // Every value is bound as a string. Ids held in fields are concatenated with
                    // an empty string, so an unset AgenteId or AssistenteId is stored as the text
                    // null.
                    PreparedStatement update = con.prepareStatement(UpdateOS);
                    for (int i = 0; i < valores.length; i++) {
                        update.setString(i + 1, valores[i]);
                    }
                    update.executeUpdate();
                    con.close();
                }
            } catch (Exception ex) {
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            if (msg != null) {
                Toast.makeText(OrdemServico_Cadastro.this, "atualizar Dados: " + msg, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * List adapter for transfer rows. It adds the driver, vehicle and origin, a status icon, and
     * the service provider's photo, and follows the same reference-keeping and recycling pattern
     * as the product adapter.
     */
    public class MyAppAdapterTraslados extends BaseAdapter {

        public class ViewHolder {
            TextView tvDescricao, tvQuantidade, tvUniario, tvTotal, tvFuncionario, tvNomeVeiculo, tvLocalOrigem;
            LinearLayout linha;
            ImageView ivFoto, ivStatusTraslado;
            String ProdutoId;
            int ItemId;
        }

        public List<PonteOrdemServicoItens> parkingListHistorico;
        public Context context;
        ArrayList<PonteOrdemServicoItens> arraylistArquivoTaxas;

        private MyAppAdapterTraslados(List<PonteOrdemServicoItens> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<PonteOrdemServicoItens>();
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.linha_ordemservico_itens_traslados, parent, false);
                viewHolder.tvDescricao = (TextView) view.findViewById(R.id.tvDescricao);
                viewHolder.tvQuantidade = (TextView) view.findViewById(R.id.tvQuantidade);
                viewHolder.tvUniario = (TextView) view.findViewById(R.id.tvUniario);
                viewHolder.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                viewHolder.tvFuncionario = (TextView) view.findViewById(R.id.tvNomeFuncionario);
                viewHolder.tvNomeVeiculo = (TextView) view.findViewById(R.id.tvNomeVeiculo);
                viewHolder.tvLocalOrigem = (TextView) view.findViewById(R.id.tvLocalOrigem);

                viewHolder.linha = (LinearLayout) view.findViewById(R.id.linha);
                viewHolder.ivFoto = (ImageView) view.findViewById(R.id.ivFoto);
                viewHolder.ivStatusTraslado = (ImageView) view.findViewById(R.id.ivStatusTraslado);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvDescricao.setText("" + parkingListHistorico.get(position).getDescricao());
            viewHolder.tvQuantidade.setText("" + parkingListHistorico.get(position).getQuantidade());
            viewHolder.tvUniario.setText("" + parkingListHistorico.get(position).getValorUnitario());
            viewHolder.tvFuncionario.setText("" + parkingListHistorico.get(position).getMotorista());
            viewHolder.tvNomeVeiculo.setText("" + parkingListHistorico.get(position).getVeiculo());
            viewHolder.tvLocalOrigem.setText("" + parkingListHistorico.get(position).getLocalOrigem());
            // AGUARDANDO gets the waiting icon and CONCLUIDO the done icon; any other status sets
            // no background, so a recycled row keeps the icon it had before.
            if (parkingListHistorico.get(position).getSituacaoTraslado().equals("AGUARDANDO")) {
                viewHolder.ivStatusTraslado.setBackgroundResource(R.drawable.statusaguardando);
            }else if (parkingListHistorico.get(position).getSituacaoTraslado().equals("CONCLUIDO")) {
                viewHolder.ivStatusTraslado.setBackgroundResource(R.drawable.statusok);
            }
            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/funcionarios/" + parkingListHistorico.get(position).getPrestadorServicoId() + ".jpg").placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(100, 100).into(viewHolder.ivFoto);

            return view;
        }
    }

    /**
     * List adapter for payment rows: amount, due date in Date's default text form, and payment
     * type.
     */
    public class MyAppAdapterFinanceiro extends BaseAdapter {

        public class ViewHolder {
            TextView tvValor, tvDataPagamento, tvTipoPagamento;
            LinearLayout linha;
            ImageView ivSituacao;
            int Id;
        }

        public List<PonteFinanceiroAcertoOS> parkingListHistorico;
        public Context context;
        ArrayList<PonteFinanceiroAcertoOS> arraylistArquivoTaxas;

        private MyAppAdapterFinanceiro(List<PonteFinanceiroAcertoOS> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<PonteFinanceiroAcertoOS>();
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.linha_ordemservico_titulos, parent, false);
                viewHolder.tvValor = (TextView) view.findViewById(R.id.tvValor);
                viewHolder.tvDataPagamento = (TextView) view.findViewById(R.id.tvDataPagamento);
                viewHolder.tvTipoPagamento = (TextView) view.findViewById(R.id.tvTipoPagamento);

                viewHolder.ivSituacao = (ImageView) view.findViewById(R.id.ivSituacao);
                viewHolder.linha = (LinearLayout) view.findViewById(R.id.linha);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvValor.setText("" + parkingListHistorico.get(position).getValor());
            viewHolder.tvDataPagamento.setText("" + parkingListHistorico.get(position).getDataVencimento());
            viewHolder.tvTipoPagamento.setText(""+parkingListHistorico.get(position).getTipoPagamento());

            // Only EM ABERTO shows the open-payment icon; every other status shows the confirmed
            // icon.
            if (parkingListHistorico.get(position).getSituacao().equals("EM ABERTO")) {
                viewHolder.ivSituacao.setBackgroundResource(R.drawable.status_pagamentoemaberto);
            }else
                viewHolder.ivSituacao.setBackgroundResource(R.drawable.statusconfirmado);


            return view;
        }
    }

    /**
     * Reloads the order's payment rows and sums the PAGAMENTO ones, then shows the credit and the
     * balance. It finishes by starting CarregaDocumento.
     */
    private class CarregaFinanceiro extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {
                    // The credit sum is reset in the background just before the rows are read, so
                    // each reload starts from zero.
                    ValorCreditoPagamentos = 0.00;

                    String query = "SELECT * FROM tblordemservico_financeiro Where OrdemServicoId = ?";
                    System.out.println("Resultado query "+query);
                    PreparedStatement stmt = con.prepareStatement(query);
                    // Queries by PesquisaOrdemServicoId, the id received in the Intent, not by
                    // OrdemServicoId.
                    stmt.setString(1, "" + PesquisaOrdemServicoId);
                    ResultSet rs = stmt.executeQuery();
                    itemArrayListFinanceiro.clear();
                    if (rs != null) {
                        while (rs.next()) {

                            PonteFinanceiroAcertoOS ponteFaturar = new PonteFinanceiroAcertoOS();
                            try {
                                ponteFaturar.setId(rs.getInt("id"));
                                ponteFaturar.setOrdemServicoId(rs.getString("OrdemServicoId"));
                                ponteFaturar.setDataVencimento(rs.getDate("DataVencimento"));
                                ponteFaturar.setDataPagamento(rs.getDate("DataPagamento"));
                                ponteFaturar.setTipoPagamento(rs.getString("FormaPagamento"));
                                ponteFaturar.setNumeroParcela(rs.getInt("NrParcela"));
                                ponteFaturar.setValor(rs.getDouble("ValorTitulo"));
                                ponteFaturar.setSituacao(rs.getString("Situacao"));
                                ponteFaturar.setPortador(rs.getString("Portador"));
                                ponteFaturar.setCPF(rs.getString("CPF"));
                                ponteFaturar.setEndereco(rs.getString("Endereco"));
                                ponteFaturar.setBairro(rs.getString("Bairro"));
                                ponteFaturar.setCidade(rs.getString("Cidade"));
                                ponteFaturar.setTelefone(rs.getString("Telefone"));
                                ponteFaturar.setEmail(rs.getString("Email"));
                                ponteFaturar.setSituacao(rs.getString("Situacao"));

                                itemArrayListFinanceiro.add(ponteFaturar);

                                // Every row is listed, but only rows whose Tipo is PAGAMENTO add
                                // their ValorTitulo to the credit.
                                if (rs.getString("Tipo").equals("PAGAMENTO")){
                                    ValorCreditoPagamentos = ValorCreditoPagamentos+rs.getDouble("ValorTitulo");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }
                        }
                        con.close();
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
                 myAppAdapterFinanceiro = new MyAppAdapterFinanceiro(itemArrayListFinanceiro, OrdemServico_Cadastro.this);
                lvTitulos.setAdapter(myAppAdapterFinanceiro);

                // The balance is ValorTotalOS plus the payment sum, both as last computed by
                // CarregaItens and this task. For example, a 920.0 total and a 300.0 credit
                // display 1220.0.
                Double Saldo = ValorTotalOS+ValorCreditoPagamentos;
                tvCreditoPagamentos.setText(""+ValorCreditoPagamentos);
                tvFinanceiroSaldo.setText(""+Saldo);
                new CarregaDocumento().execute("");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Inserts the standard transfer rows chosen by GerarTranslados with the placeholder product
     * 0000, then reloads the items so the transfers tab shows them.
     */
    private class GerarTransladosExec extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {

                    // Cada traslado só é inserido se ainda não existir um do mesmo tipo para a O.S.
                    if (GeraRemocao.equals("SIM")) {
                        // INSERT from a one-row derived table guarded by NOT EXISTS, so each
                        // transfer type is created at most once per order however often the tab is
                        // opened. The removal starts at the removal location.
                        String InserirProdutos = "INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Tipo, Descricao, TipoTraslado, LocalOrigem) " +
                                "SELECT * FROM (SELECT ? AS OrdemServicoId,'0000' AS ProdutoId,'TRASLADO' AS Tipo,'TRASLADO DE REMOÇÃO' AS Descricao,'REMOCAO' AS TipoTraslado, ? AS LocalOrigem) " +
                                " AS TB WHERE NOT EXISTS " +
                                "(SELECT OrdemServicoId FROM tblordemservico_itens where TipoTraslado = 'REMOCAO' and OrdemServicoId = ? ) ";
                        PreparedStatement bdInserir = con.prepareStatement(InserirProdutos);
                        bdInserir.setString(1, "" + OrdemServicoId);
                        bdInserir.setString(2, edtLocalRemocao.getText().toString());
                        bdInserir.setString(3, "" + OrdemServicoId);
                        bdInserir.executeUpdate();
                    }

                    if (GeraMontagemVelorio.equals("SIM")) {
                        // Assembly and teardown of the wake are inserted as a pair, both starting
                        // at the wake location and each with its own existence check.
                        String InserirProdutos = "INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Tipo, Descricao, TipoTraslado, LocalOrigem)" +
                                "SELECT * FROM (SELECT ? AS OrdemServicoId,'0000' AS ProdutoId,'TRASLADO' AS Tipo,'MONTAGEM DO VELÓRIO' AS Descricao,'MONTAGEM VELORIO' AS TipoTraslado, ? AS LocalOrigem) " +
                                "AS TB WHERE NOT EXISTS " +
                                "(SELECT OrdemServicoId FROM tblordemservico_itens where TipoTraslado = 'MONTAGEM VELORIO' and OrdemServicoId = ? )  ";
                        PreparedStatement bdInserir = con.prepareStatement(InserirProdutos);
                        bdInserir.setString(1, "" + OrdemServicoId);
                        bdInserir.setString(2, edtLocalVelorio.getText().toString());
                        bdInserir.setString(3, "" + OrdemServicoId);
                        bdInserir.executeUpdate();

                        String InserirProdutos2 = "INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Tipo, Descricao, TipoTraslado, LocalOrigem)" +
                                "SELECT * FROM (SELECT ? AS OrdemServicoId,'0000' AS ProdutoId,'TRASLADO' AS Tipo,'DESMONTAGEM DO VELÓRIO' AS Descricao,'DESMONTAGEM VELORIO' AS TipoTraslado, ? AS LocalOrigem) " +
                                " AS TB WHERE NOT EXISTS " +
                                "(SELECT OrdemServicoId FROM tblordemservico_itens where TipoTraslado = 'DESMONTAGEM VELORIO' and OrdemServicoId = ? )  ";
                        PreparedStatement bdInserir2 = con.prepareStatement(InserirProdutos2);
                        bdInserir2.setString(1, "" + OrdemServicoId);
                        bdInserir2.setString(2, edtLocalVelorio.getText().toString());
                        bdInserir2.setString(3, "" + OrdemServicoId);
                        bdInserir2.executeUpdate();
                    }

                    if (GeraCortejo.equals("SIM")) {
                        // The procession runs from the wake location to the burial location.
                        String InserirProdutos = "INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Tipo, Descricao, TipoTraslado, LocalOrigem, LocalDestino)" +
                                "SELECT * FROM (SELECT ? AS OrdemServicoId,'0000' AS ProdutoId,'TRASLADO' AS Tipo,'CORTEJO FÚNEBRE' AS Descricao,'CORTEJO' AS TipoTraslado, ? AS LocalOrigem, ? AS LocalDestino) " +
                                "AS TB WHERE NOT EXISTS " +
                                "(SELECT OrdemServicoId FROM tblordemservico_itens where TipoTraslado = 'CORTEJO' and OrdemServicoId = ? )  ";
                        PreparedStatement bdInserir = con.prepareStatement(InserirProdutos);
                        bdInserir.setString(1, "" + OrdemServicoId);
                        bdInserir.setString(2, edtLocalVelorio.getText().toString());
                        bdInserir.setString(3, edtLocalSepultamento.getText().toString());
                        bdInserir.setString(4, "" + OrdemServicoId);
                        bdInserir.executeUpdate();
                    }
                    con.close();
                }
            } catch (Exception ex) {
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            if (msg != null) {
                Toast.makeText(OrdemServico_Cadastro.this, "CarregaAdicionais: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                new CarregaItens().execute("");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Grid adapter for the plan's extras parsed by CarregarAdicionais. Rows in CARENCIA get a red
     * rounded border and all others a blue one.
     */
    public class MyAppAdapterAdicionais extends BaseAdapter {

        public class ViewHolder {
            TextView tvDescricao, tvSituacao;
            LinearLayout linha;
        }

        public List<PonteAdicionaisPorAssociado> parkingList;
        public Context context;
        ArrayList<PonteAdicionaisPorAssociado> arraylist;

        private MyAppAdapterAdicionais(List<PonteAdicionaisPorAssociado> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteAdicionaisPorAssociado>();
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
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.linha_adicionaisporassociadograde, parent, false);
                viewHolder.tvDescricao = (TextView) view.findViewById(R.id.tvDescricao);

                viewHolder.linha = (LinearLayout) view.findViewById(R.id.linha);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvDescricao.setText("" + parkingList.get(position).getDescricao());

            if (parkingList.get(position).getSituacao().equals("CARENCIA")) {
                viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_linhavermelha);
            } else {
                viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_azul);
            }

            return view;
        }

    }

    /**
     * Reloads the photos and documents attached to this order (Local ORDEM DE SERVICO) and
     * rebuilds the grid only when the shared success flag is true.
     */
    private class CarregaDocumento extends AsyncTask<String, String, String> {

        int Contador = 0;
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM tblimagensedocumentos WHERE OrdemId = ? AND Local = 'ORDEM DE SERVICO' ";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, "" + OrdemServicoId);
                    ResultSet rs = stmt.executeQuery();

                    itemArrayListDocumentos.clear();
                    if (rs != null) {
                        while (rs.next()) {

                            PonteDocumentos ponteDocumentos = new PonteDocumentos();
                            try {
                                ponteDocumentos.setId(rs.getInt("Id"));
                                ponteDocumentos.setClienteId(rs.getString("ClienteId"));
                                ponteDocumentos.setDescricao(rs.getString("Descricao"));
                                ponteDocumentos.setArquivo(rs.getString("Arquivo"));
                                ponteDocumentos.setCaminho(rs.getString("Caminho"));
                                ponteDocumentos.setExtencao(rs.getString("Extencao"));
                                ponteDocumentos.setPrincipal(rs.getString("Principal"));

                                itemArrayListDocumentos.add(ponteDocumentos);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }
                        }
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
            if (msg != null) {
                Toast.makeText(OrdemServico_Cadastro.this, "" + msg, Toast.LENGTH_LONG).show();
            }
            // success is shared by every task, so this test sees the last value written by
            // whichever task wrote it most recently.
            if (success) {

                try {


                    myAppAdapterDocumentos = new MyAppAdapterDocumentos(itemArrayListDocumentos, OrdemServico_Cadastro.this);
                    lvDocumentos.setAdapter(myAppAdapterDocumentos);

                } catch (Exception ex) {

                }


            }
        }
    }

    /**
     * Grid adapter for the attached photos. Each cell loads its file from the image server's order
     * folder at 480x480 and has a delete button that asks for confirmation.
     */
    public class MyAppAdapterDocumentos extends BaseAdapter {

        public class ViewHolder {
            TextView tvTipoFoto, tvDataInclusao;
            LinearLayout linha;
            String Arquivo, ClienteId;
            ImageView ivFoto, ivFotoPrincipal;
            ImageButton btoExcluir;
        }

        public List<PonteDocumentos> parkingList;
        public Context context;
        ArrayList<PonteDocumentos> arraylist;

        private MyAppAdapterDocumentos(List<PonteDocumentos> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteDocumentos>();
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.linha_documentos, parent, false);
                viewHolder.tvTipoFoto = (TextView) view.findViewById(R.id.tvTipoFoto);
                viewHolder.ivFoto = (ImageView) view.findViewById(R.id.ivFoto);
                viewHolder.tvTipoFoto = (TextView) view.findViewById(R.id.tvTipoFoto);
                viewHolder.btoExcluir = (ImageButton) view.findViewById(R.id.btoExcluir);
                viewHolder.linha = (LinearLayout) view.findViewById(R.id.linha);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Picasso.get().load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/" + parkingList.get(position).getArquivo()).placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(480, 480).into(viewHolder.ivFoto);
            System.out.println("Resultado foto " +  "http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/" + parkingList.get(position).getArquivo());

            viewHolder.ClienteId = parkingList.get(position).getClienteId();

            viewHolder.tvTipoFoto.setText(parkingList.get(position).getDescricao());

            // The listener is set again on every getView, so a recycled cell always deletes the
            // entry at its current position.
            viewHolder.btoExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Esclusão de foto");
                    builder.setIcon(R.drawable.maqfoto);
                    builder.setMessage("Deseja Realmente Excluir definitivamente esta foto?");
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The statement is kept in queryExcluirFoto for ExcluirFoto to
                            // execute, which reloads the grid afterwards.
                            queryExcluirFoto = "DELETE FROM tblimagensedocumentos WHERE ID = '" + parkingList.get(position).getId() + "'";
                            new ExcluirFoto().execute("");
                        }
                    });
                    builder.setNegativeButton("NAO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
            return view;
        }
    }

    /**
     * Executes the DELETE left in queryExcluirFoto, then reloads the documents whether or not it
     * succeeded.
     */
    private class ExcluirFoto extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Cadastro.this);
                if (con == null) {
                    success = false;
                } else {

                    PreparedStatement ps = con.prepareStatement(queryExcluirFoto);
                    ps.executeUpdate();
                    con.close();
                }
            } catch (Exception ex) {
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            if (msg != null) {
                Toast.makeText(OrdemServico_Cadastro.this, "CarregaAdicionais: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                new CarregaDocumento().execute("");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Pushes a notification to the device token returned by the staff picker through the Firebase
     * Cloud Messaging HTTP send endpoint. The Authorization header is read from a string resource,
     * and the body is a JSON object with "to" and a "notification" block. Any failure is only
     * logged.
     */
    public class Notificar extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
try {


    URL url = new URL("https://fcm.googleapis.com/fcm/send");
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

    conn.setUseCaches(false);
    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setRequestMethod("POST");
    conn.setRequestProperty("Authorization", "" + getString(R.string.ChaveServidorMensagem));
    conn.setRequestProperty("Content-Type", "application/json");
    JSONObject json = new JSONObject();
    // org.json's put with a null value removes the key, so a missing token sends a message with no
    // recipient.
    json.put("to", NotificarToken);
    String Titulo = "O.S. " + edtNomeObito.getText().toString();
    Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notafalecimento);
    JSONObject info = new JSONObject();
    info.put("title", "AVISO DE ORDEM DE SERVIÇO");
    info.put("body", Titulo);
    info.put("sound", "notafalecimento");
    info.put("android_channel_id", getString(R.string.Id_Canal_Notificacao_Obituario));
    info.put("icon", "logosmall");
    // The colour is sent as the packed int Color.rgb produces for these three components.
    info.put("color", Color.rgb(195, 175, 81));

    json.put("notification", info);

    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

    wr.write(json.toString());
    wr.flush();
    // Opening the input stream completes the request and fetches the response; the response body
    // is not read.
    conn.getInputStream();


}catch (Exception ex){
    Log.d("Error", "" +ex);
}
            return null;
        }
    }

}
