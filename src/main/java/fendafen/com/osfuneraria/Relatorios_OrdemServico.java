/*
 * Lists the report names stored for the service-order screen in a MySQL table and renders the
 * chosen report as a large image on external storage, which the user then prints or sends through
 * WhatsApp. onCreate copies shared preferences and intent extras into fields, and the drawing code
 * later paints them at fixed pixel coordinates. It then starts CarregaRelatorios, which fills
 * itemArrayList and sets the grid adapter. A tap looks up the report name by grid position and
 * either draws the service order on the UI thread or starts GerarTermosDeAutorizacaoDesistencia in
 * the background. Both paths write an image file and pass its path, relative to external storage,
 * to EscolherImpressaoWhats, while progress dialogs are shown and dismissed through one
 * main-thread Handler so they keep their order.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteOrdemServicoItens;
import fendafen.com.osfuneraria.dominio.PonteRelatorios;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the grid's click listener in onCreate, so onItemClick receives every tap on
 * gvRelatorios.
 */
public class Relatorios_OrdemServico extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Set by the background tasks to record whether loading or drawing worked.
     */
    private boolean success = false;
    DBConection dbConection;
    Context context;
    GridView gvRelatorios;
    /**
     * Backing list for the grid. CarregaRelatorios clears and refills it, and the adapter holds
     * this same reference. onItemClick indexes it by the tapped position, so grid positions and
     * list indexes always match.
     */
    private ArrayList<PonteRelatorios> itemArrayList;
    private MyAppAdapter myAppAdapter;
    /**
     * Product lines passed in the intent. GerarRelatorioOrdemServico prints one row for each entry
     * and sums their line totals.
     */
    ArrayList<PonteOrdemServicoItens> itemArrayListItens;
    ArrayList<PonteOrdemServicoItens> itemArrayListTraslados;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI thread
     * even when showProgress is called from a background task.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;

    /**
     * Report values copied from intent extras in onCreate and drawn as text by both report
     * methods. Canvas.drawText needs a non-null string, so a null here makes drawing throw unless
     * the call prefixes it with an empty string. MatriculaId starts as an empty string until
     * onCreate replaces it.
     */
    String query, NomeRelatorio, OrdemServicoId, DataCadastro, IPServidor, Regional, EmpresaId, PublicaApp, PreparaCorpo, TipoPreparacao,
            NrDeclaracao, Observacoes, HoraAtual, MatriculaId = "", NomeObito, DataObito, DataNascimento, LocalRemocao, LocalSepultamento,
            LocalVelorio, Religiao, DataSepultamento, HoraSepultamento, NomeResponsavel, RgResponsavel, CpfResponsavel, TelefoneResponsavel,
            CelularResponsavel, EnderecoResponsavel, CidadeResponsavel, BairroResponsavel, Agente, Assistente, NomePlano, SituacaoPlano,
            GrauDeParentesco, IdadeObito, TipoOS,ServidordeImagem;
    public static final int CODIGO_PERMISSOES_REQUERIDAS = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relatorios_ordem_servico);
        dbConection = new DBConection();
        context = this;
        gvRelatorios = (GridView) findViewById(R.id.gvRelatorios);
        itemArrayList = new ArrayList<PonteRelatorios>();

        gvRelatorios.setOnItemClickListener(this);

        // Company id and server addresses come from the default shared preferences, and a missing
        // key yields an empty string.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = (shared.getString("EmpresaId", ""));
        IPServidor = (shared.getString("IpServidor", ""));
        ServidordeImagem =  (shared.getString("IpServidorImagens", ""));

        // Every report value comes from extras. Without extras the fields stay null, and the order
        // report then fails on its first null text and ends in its error toast.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            OrdemServicoId = bundle.getString("Chave_OrdemServicoId");
            TipoOS = bundle.getString("Chave_TipoOS");

            // Chave_TipoOS must be present, because equals is called on it. Only ASSOCIADO orders
            // carry a membership number; every other type prints the fixed value 00000.
            if (TipoOS.equals("ASSOCIADO")) {
                MatriculaId = bundle.getString("Chave_MatriculaId");
            }
            else {
                MatriculaId = "00000";
            }

            Regional = bundle.getString("Chave_Regional");
            DataCadastro = bundle.getString("Chave_DataCadastro");
            NomeResponsavel = bundle.getString("Chave_NomeResponsavel");
            RgResponsavel = bundle.getString("Chave_RgResponsavel");
            CpfResponsavel = bundle.getString("Chave_CpfResponsavel");
            GrauDeParentesco = bundle.getString("Chave_GrauDeParentesco");
            EnderecoResponsavel = bundle.getString("Chave_EnderecoResponsavel");
            CidadeResponsavel = bundle.getString("Chave_CidadeResponsavel");
            BairroResponsavel = bundle.getString("Chave_BairroResponsavel");
            CelularResponsavel = bundle.getString("Chave_CelularResponsavel");
            TelefoneResponsavel = bundle.getString("Chave_TelefoneResponsavel");
            NomePlano = bundle.getString("Chave_NomePlano");
            SituacaoPlano = bundle.getString("Chave_SituacaoPlano");
            NomeObito = bundle.getString("Chave_NomeObito");
            DataObito = bundle.getString("Chave_DataObito");
            DataNascimento = bundle.getString("Chave_DataNascimento");
            LocalRemocao = bundle.getString("Chave_LocalRemocao");
            LocalVelorio = bundle.getString("Chave_LocalVelorio");
            Religiao = bundle.getString("Chave_Religiao");
            LocalSepultamento = bundle.getString("Chave_LocalSepultamento");
            DataSepultamento = bundle.getString("Chave_DataSepultamento");
            HoraSepultamento = bundle.getString("Chave_HoraSepultamento");
            PreparaCorpo = bundle.getString("Chave_Preparacao");
            TipoPreparacao = bundle.getString("Chave_TipoPreparacao");

            // Chave_TipoPreparacao must also be present. The SELECIONE value is cleared so the
            // report prints nothing for it.
            if (TipoPreparacao.equals("SELECIONE")) {
                TipoPreparacao = "";
            }

            PublicaApp = bundle.getString("Chave_DivulgaApp");
            NrDeclaracao = bundle.getString("Chave_NrDeclaracao");
            Agente = bundle.getString("Chave_Agente");
            Assistente = bundle.getString("Chave_Assistente");
            Observacoes = bundle.getString("Chave_Observacao");

            // Unchecked casts: the sender must store ArrayLists of PonteOrdemServicoItens under
            // these keys. A missing list stays null and makes the order report fail when it loops
            // over the items.
            itemArrayListItens = (ArrayList<PonteOrdemServicoItens>) bundle.getSerializable("ArrayList_Produtos");
            itemArrayListTraslados = (ArrayList<PonteOrdemServicoItens>) bundle.getSerializable("ArrayList_Traslados");

        }

        // Loads the report names off the UI thread. The grid stays empty until onPostExecute sets
        // the adapter.
        new CarregaRelatorios().execute("");
    }


    /**
     * arg2 is the tapped position, which indexes itemArrayList directly because the adapter shows
     * that list in order. Names are matched exactly, and any other report name does nothing. The
     * terms report draws in a background task, while the order report draws on the UI thread.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        NomeRelatorio = itemArrayList.get(arg2).getNomeRelatorio();

        if (NomeRelatorio.equals("TERMOS DE AUTORIZACAO")) {
            new GerarTermosDeAutorizacaoDesistencia().execute();
        }

        if (NomeRelatorio.equals("ORDEM DE SERVICO")) {
            GerarRelatorioOrdemServico();
        }

    }

    /**
     * Paints the service order over a background template on a blank 2480 by 3500 bitmap. It saves
     * the result as rltOrdemdeServico.jpg in the HsOrdemServico folder and opens the print-or-send
     * dialog for it. Every value sits at a fixed pixel position chosen to fit the template. Any
     * failure, such as a missing template file or a null text field, is caught at the end, and in
     * that case no dialog opens.
     */
    public void GerarRelatorioOrdemServico() {
        try {
            Double ValorTotal = 0.00;

            // %k gives the hour without a leading zero, padded with a space, so 9:05:07 prints as
            // " 9:05:07".
            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            String HoraAtual = today.format("%k:%M:%S");

            Date dataI = Calendar.getInstance().getTime();
            // Locale.ENGLISH keeps the date digits Western whatever the device locale is.
            SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String DataAtual = (formatador.format(dataI));

            // The 0.00 pattern always shows two decimals, so 12.5 becomes 12.50. The decimal
            // separator follows the default locale, so it may print as 12,50.
            DecimalFormat formatarDecimal = new DecimalFormat("0.00");

            int altura = 0;

            // Both images are read from fixed files. If either file is missing, decodeFile returns
            // null and the drawBitmap call below throws, which lands in the general catch.
            Bitmap bitmapmenu = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/HsOrdemServico/logoimp.jpg");
            Bitmap fundo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/HsOrdemServico/rltOrdemdeServicoOriginal.png");

            // At this size ARGB_8888 needs 2480 × 3500 × 4 = 34,720,000 bytes of memory.
            Bitmap del = Bitmap.createBitmap(2480, 3500, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(del);

            // Body text is size 50 and bold. paintTitulo, defined below, is larger and draws only
            // the order number.
            Paint paint = new Paint();
            paint.setTextSize(50);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));

            // paint2 draws the column headers of the items.
            Paint paint2 = new Paint();
            paint2.setTextSize(40);
            paint2.setColor(Color.BLACK);
            paint2.setStyle(Paint.Style.FILL);
            paint2.setTypeface(Typeface.create("Arial", Typeface.BOLD));


            Paint paintTitulo = new Paint();
            paintTitulo.setTextSize(65);
            paintTitulo.setColor(Color.BLACK);
            paintTitulo.setStyle(Paint.Style.FILL);
            paintTitulo.setTypeface(Typeface.create("Arial", Typeface.BOLD));

            // Fills the page with white first, so any area the template leaves transparent comes
            // out white in the JPEG, which has no alpha channel.
            canvas.drawColor(Color.WHITE);

            canvas.drawBitmap(fundo, 0, 0, null);
            canvas.drawBitmap(bitmapmenu, 160, 90, null);

            // Header block: date and time at the top right, the order number in the title font,
            // then registration date, regional and order type.
            canvas.drawText(DataAtual, 1850f, 30f, paint);
            canvas.drawText(HoraAtual, 2150f, 30f, paint);
            canvas.drawText(OrdemServicoId, 1160f, 287f, paintTitulo);
            canvas.drawText(DataCadastro, 2023f, 115f, paint);
            canvas.drawText(Regional, 2023f, 210f, paint);
            canvas.drawText("" + TipoOS, 2023f, 300f, paint);

            // Prefixing with an empty string turns a null value into the word null instead of an
            // exception. The calls without the prefix need non-null strings.
            canvas.drawText("" + MatriculaId, 350f, 465f, paint);
            canvas.drawText("" + NomePlano, 780f, 465f, paint);
            canvas.drawText("" + SituacaoPlano, 2020f, 465f, paint);
            canvas.drawText(NomeResponsavel, 370f, 567f, paint);
            canvas.drawText(CpfResponsavel, 1960f, 567f, paint);
            canvas.drawText(EnderecoResponsavel, 340f, 665f, paint);
            canvas.drawText(BairroResponsavel, 1750f, 665f, paint);
            canvas.drawText(CidadeResponsavel, 340f, 765f, paint);
            canvas.drawText(GrauDeParentesco, 1430f, 765f, paint);
            canvas.drawText(CelularResponsavel, 340f, 865f, paint);
            canvas.drawText(TelefoneResponsavel, 1400f, 865f, paint);
            // Deceased and funeral details fill the lower part of the template, from y 2358 to
            // 2867, below the item table.
            canvas.drawText(NomeObito, 310f, 2358f, paint);
            canvas.drawText(DataNascimento, 2010f, 2358f, paint);
            canvas.drawText(LocalRemocao, 450f, 2453f, paint);
            canvas.drawText(DataObito, 2010f, 2453f, paint);
            canvas.drawText(LocalVelorio, 340f, 2549f, paint);
            canvas.drawText(Religiao, 2000f, 2549f, paint);
            canvas.drawText(LocalSepultamento, 430f, 2647f, paint);
            canvas.drawText(DataSepultamento, 1757f, 2647f, paint);
            canvas.drawText(HoraSepultamento, 2160f, 2647f, paint);
            canvas.drawText(PreparaCorpo, 540f, 2757f, paint);
            canvas.drawText(TipoPreparacao, 800f, 2757f, paint);
            canvas.drawText(NrDeclaracao, 1900f, 2757f, paint);
            canvas.drawText(Agente, 480f, 2867f, paint);
            canvas.drawText(Assistente, 1400f, 2867f, paint);

            // altura is zero, so the first item row sits at 1020 + 67 = 1087, just under the
            // column headers at 1020. Each item then moves down 65, giving rows at 1087, 1152,
            // 1217 and so on.
            int yItem = (1020 + altura + 67);
            int xItem = (160);
            canvas.drawText("DESCRIÇÃO", 160f, 1020f, paint2);
            canvas.drawText("QUANT", 1580f, 1020f, paint2);
            canvas.drawText("UNITÁRIO", 1800f, 1020f, paint2);
            canvas.drawText("TOTAL", 2100f, 1020f, paint2);
            // Each item is one row: the description at x 160, then quantity, unit price and line
            // total under headers at the same x values. These numbers use Java's default string
            // conversion, not formatarDecimal.
            for (int i = 0; i < itemArrayListItens.size(); i++) {
                PonteOrdemServicoItens pv = itemArrayListItens.get(i);

                canvas.drawText(pv.getDescricao(), xItem, yItem, paint);
                canvas.drawText("" + pv.getQuantidade(), 1580f, yItem, paint);
                canvas.drawText("" + pv.getValorUnitario(), 1800f, yItem, paint);
                canvas.drawText("" + pv.getValorValorTotal(), 2100f, yItem, paint);
                yItem = yItem + 65;
                // The total adds up each item's line total as a Double; formatarDecimal prints it
                // with two decimals.
                ValorTotal = ValorTotal + pv.getValorValorTotal();
            }

            // The grand total is printed at a fixed y of 2180, not below the last row. For
            // example, line totals of 100.0 and 45.5 print as 145.50, with the locale's separator.
            canvas.drawText("VALOR TOTAL:  " + formatarDecimal.format(ValorTotal), 1820f, 2180f, paint);
            canvas.drawText("" + Observacoes, 170f, 3000f, paint);

            // Each run overwrites the previous order image, saved at JPEG quality 50. The path
            // handed to the dialog is relative to external storage and starts with a slash.
            FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/HsOrdemServico/rltOrdemdeServico.jpg"));
            del.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
            EscolherImpressaoWhats("/HsOrdemServico/rltOrdemdeServico.jpg");
        } catch (FileNotFoundException ex) {
            System.out.println("Resultado Erro 1 " + ex.getMessage());
        } catch (Exception Ex) {
            System.out.println("Resultado Erro 2 " + Ex.getMessage());
            Toast.makeText(this, "Erro:  " + Ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a file named by Relatorio from the Relatorios subfolder to one fixed print-service
     * package. From Android N on it uses a FileProvider content URI, because passing a file URI to
     * another app raises FileUriExposedException there; the authority is the package name plus
     * .provider. startActivity throws ActivityNotFoundException when that package is not
     * installed.
     */
    public void Compartilhar(String Relatorio){
        File imagemTransacao = new File(Environment.getExternalStorageDirectory() + "/HsOrdemServico/Relatorios/" + Relatorio);
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imagemTransacao);
        } else {
            uri = Uri.fromFile(imagemTransacao);
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri); // Anexar a Imagem;
        share.setType("image/png");
        share.setPackage("com.solvaig.printservice");
        startActivity(share);
    }

    /**
     * Prints the image at a path relative to external storage through the system print framework.
     * Callers pass paths that start with a slash, so the joined path has a doubled separator,
     * which the file system accepts. SCALE_MODE_FIT shrinks the whole image onto the page without
     * cropping, and the job name is always layout.png.
     */
    public void ImprimirOS2(String CaminhoRelatorio) throws FileNotFoundException {
        PrintHelper printHelper;
        String filePath = Environment.getExternalStorageDirectory() + File.separator + CaminhoRelatorio;
        File f = new File(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        printHelper = new PrintHelper(this);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        String Titulo = "layout.png";
        printHelper.printBitmap(Titulo, bitmap);
    }

    /**
     * Shows a custom dialog with two actions on the same file: btoImprimir prints it through
     * ImprimirOS2, and btoWhats sends it through EnviarwhatsOS. Either button closes the dialog
     * after its action has run. CaminhoRelatorio must be relative to external storage and start
     * with a slash, as both report generators pass it, and both listeners capture it.
     */
    public void EscolherImpressaoWhats(String CaminhoRelatorio) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_dialog_imprimirwhats, null);


        // The dialog is built with create() so the inflated layout can be attached with setView
        // before show.
        final AlertDialog DialogPersonalizado = new AlertDialog.Builder(this).create();
        DialogPersonalizado.setView(view);

        TextView tvMensagem = (TextView) view.findViewById(R.id.tvMensagem);
        tvMensagem.setText("o que Deseja enviar ");
        view.findViewById(R.id.btoImprimir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A FileNotFoundException is only logged, and the dialog closes either way.
                try {
                    ImprimirOS2(CaminhoRelatorio);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                DialogPersonalizado.dismiss();
            }
        });

        view.findViewById(R.id.btoWhats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviarwhatsOS(CaminhoRelatorio);
                DialogPersonalizado.dismiss();
            }
        });
        DialogPersonalizado.show();

    }


    /**
     * Does nothing when there is no mobile number. Otherwise it strips the mask from the number
     * and makes sure the responsible person exists as a phone contact. It then sends the report to
     * that number's chat in the WhatsApp Business app.
     */
    public void EnviarwhatsOS(String CaminhoRelatorio) {

        if (CelularResponsavel != null && !CelularResponsavel.equals("")) {
            // Only brackets and dashes are removed; spaces stay. For example, (11)98765-4321
            // becomes 11987654321.
            String CelularTratado =  CelularResponsavel.replace("(", "");
            CelularTratado =CelularTratado.replace(")", "");
            CelularTratado =CelularTratado.replace("-", "");

            String Contato = NomeResponsavel;

            // The lookup is by exact display name. When no phone is found, the person is added
            // with the full stripped number after +55, for example +5511987654321.
            String telefoneContato = procuracontato(Contato);

            if (telefoneContato.equals("")){
                addAsContactAutomatic(this,Contato,"+55"+CelularTratado);
            }

            // Splits the number into its last 8 characters and its first 2. For 11987654321 these
            // are 87654321 and 11, so numero becomes 551187654321 and the characters between them
            // are left out. A number shorter than 8 characters makes substring throw
            // StringIndexOutOfBoundsException.
            String NewCelularTratado = CelularTratado.substring(CelularTratado.length() - 8);
            CelularTratado = CelularTratado.substring(0, Math.min(CelularTratado.length(), 2));

            // Attaches the report the dialog was opened with.
            File imagemTransacao = new File(Environment.getExternalStorageDirectory() + CaminhoRelatorio);
            Uri uri = null;

            // Uses the same FileProvider rule as Compartilhar, so the file can be shared on
            // Android N and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imagemTransacao);
            } else {
                uri = Uri.fromFile(imagemTransacao);
            }

            String numero="55"+CelularTratado+NewCelularTratado;

            // The intent starts as ACTION_MAIN, but setAction below turns it into ACTION_SEND
            // before it is started. setPackage limits it to one app, so startActivity throws
            // ActivityNotFoundException when that app is missing.
            Intent share = new Intent(Intent.ACTION_MAIN);
            share.putExtra(Intent.EXTRA_STREAM, uri); // Anexar a Imagem;
            share.putExtra("jid", numero+"@s.whatsapp.net"); //phone number without "+" prefix
            share.putExtra(Intent.EXTRA_TEXT, "Ordem de Serviço  ");
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp.w4b"); // WhatsApp Business
            share.setType("image/png");
            context.startActivity(share);
        }
    }

    /**
     * Returns a phone number of the first contact whose display name equals contatoProcurado. It
     * returns an empty string when no contact has that name or the contact has no phone. When the
     * contact has several numbers, the loop overwrites retorno each time, so the last row wins.
     * The name is bound as a query argument, while the provider's own contactId is joined into the
     * second selection. Reading contacts needs the READ_CONTACTS permission.
     */
    public String procuracontato(String contatoProcurado) {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, "DISPLAY_NAME = ?", new String[]{String.valueOf(contatoProcurado)}, null);
        String retorno = "",contactId,telefone;
        if (cur.moveToFirst()) {
            contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor curTelefones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = " + contactId, null, null);
            while (curTelefones.moveToNext()) {
                telefone = curTelefones.getString(curTelefones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                int tipo = curTelefones.getInt(curTelefones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                retorno = telefone;
            }
            curTelefones.close();
        }
        cur.close();
        return retorno;
    }

    /**
     * Inserts a new raw contact with an optional name and mobile number in one applyBatch call.
     * The first operation creates the raw contact. The later operations use a back reference to
     * index 0, which fills in the id returned by that first insert, so the raw contact must stay
     * first in the list. Errors, such as a missing WRITE_CONTACTS permission, are only printed.
     */
    public static void addAsContactAutomatic(Context context, String name, String phone) {
        // Creates a new array of CPO for bulk insertion
        ArrayList < ContentProviderOperation > operationList = new ArrayList< ContentProviderOperation > ();
        // Adds the operation to create a new raw contact using [ args null ] as values
        operationList.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build()
        );



        // Adds the operation to insert name for the recently created raw contact identified by [ RawContact.CONTENT_URI back-reference]
        if (name != null) {
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build()
            );
        }
        // Adds the operation to insert number for the recently created raw contact identified by [ RawContact.CONTENT_URI back-reference]
        if (phone != null) {
            // The number is stored as TYPE_MOBILE, because callers pass the responsible person's
            // mobile number.
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build()
            );
        }

        try {
            // Executing all the insert operations as a single database transaction
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Draws the consent page in the background and saves it as TermosAutorizacao.png in the
     * Relatorios folder. onPostExecute then opens the print-or-send dialog on the UI thread. The
     * upper half is either a tanatopraxia authorization or a waiver, chosen by PreparaCorpo. The
     * lower half adds an image-release consent only when PublicaApp is SIM.
     */
    private class GerarTermosDeAutorizacaoDesistencia extends AsyncTask<String, String, String> {
        /**
         * Stays null unless an exception is caught, in which case it holds the full stack trace.
         */
        String msg;
        @Override
        protected void onPreExecute() {
            showProgress("Gerando Recibo... Aguarde...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                Date dataI = Calendar.getInstance().getTime();
                SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String DataAtual = (formatador.format(dataI));

                DecimalFormat formatarDecimal = new DecimalFormat("0.00");

                Bitmap bitmapmenu = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/HsOrdemServico/logomenu.png");

                // Here the blank bitmap itself is the page; no template is read, only the logo.
                Bitmap fundo = Bitmap.createBitmap(2480, 3500, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(fundo);

                Paint paint = new Paint();
                paint.setTextSize(35);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));


                Paint paintTitulo = new Paint();
                paintTitulo.setTextSize(70);
                paintTitulo.setColor(Color.BLACK);
                paintTitulo.setStyle(Paint.Style.FILL);
                paintTitulo.setTextAlign(Paint.Align.LEFT);
                paintTitulo.setTypeface(Typeface.create("Arial", Typeface.BOLD));

                Paint paint2 = new Paint();
                paint2.setTextSize(50);
                paint2.setColor(Color.BLACK);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTextAlign(Paint.Align.LEFT);
                paint2.setTypeface(Typeface.create("Arial", Typeface.BOLD));

                // Fills with white first, because the JPEG output has no transparency.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(fundo, 0, 0, null);
                canvas.drawBitmap(bitmapmenu, 100, 50, null);
                canvas.drawText("Data: " + DataAtual, 1700f, 100f, paint2);

                System.out.println("Resultado prepara corpo " + PreparaCorpo);
                // PreparaCorpo and PublicaApp must be non-null, because equals is called on them.
                // A null throws, the catch below handles it, and no new file is written, yet the
                // dialog still opens afterwards for whatever file is already on disk. Only exactly
                // SIM selects the authorization; any other value, including lowercase sim, prints
                // the waiver.
                if (PreparaCorpo.equals("SIM")) {
                    canvas.drawText("   AUTORIZAÇÃO DE PROXITANATOLOGIA (TANATOPRAXIA)   ", 240f, 400f, paintTitulo);
                    canvas.drawText("Procedimento de conservação e preservação e possível reconstrução e necromaquiagem de corpos sem vida,", 100f, 500f, paint);
                    canvas.drawText("sendo a troca de fluidos corporeos e atraso da decomposição por tempo determinado de acordo com os ", 100f, 550f, paint);
                    canvas.drawText("dados repassados pelo responsável familiar até a data do sepultamento em seu destino final, cemitérios,  ", 100f, 600f, paint);
                    canvas.drawText("crematórios e outros locais autorizados pela legislação ", 100f, 650f, paint);
                    // Both variants place the responsible person's name, documents and address at
                    // the same y values, 750 to 850. Both also put a signature line at 1450 with
                    // the name printed under it.
                    canvas.drawText("Eu " + NomeResponsavel, 100f, 750f, paint2);
                    canvas.drawText("Inscrito no CPF de nr " + CpfResponsavel + " e RG de Nr " + RgResponsavel, 100f, 800f, paint);
                    canvas.drawText("Residente e Domiciliado à:  " + EnderecoResponsavel + "  " + CidadeResponsavel, 100f, 850f, paint);
                    canvas.drawText("Aceito e autorizo a realização dos procedimentos acima descritos no corpo sem vida de :  ", 100f, 900f, paint);
                    canvas.drawText("" + NomeObito, 100f, 980f, paint2);
                    // The amount is printed as a blank line to be filled in by hand.
                    canvas.drawText("me responsabilizo pelo pagamento no valor de R$ ___________________ ", 100f, 1030f, paint);
                    canvas.drawText("Com óbito ocorrido no dia:  " + DataObito + " ", 100f, 1080f, paint);
                    canvas.drawText("------------------------------------------------------------------", 250f, 1450f, paint);
                    canvas.drawText("" + NomeResponsavel, 250f, 1500f, paint);
                } else {
                    canvas.drawText("   TERMO DE DESISTÊNCIA DE TANATOPRAXIA   ", 240f, 400f, paintTitulo);
                    canvas.drawText("Não autorizamos a realizar nenhum procedimento de conservação, higienização nem o atraso de decomposição,", 100f, 500f, paint);
                    canvas.drawText("de acordo com os dados repassados pelo responsável familiar até a data do sepultamento em seu destino final", 100f, 550f, paint);
                    canvas.drawText("Eu " + NomeResponsavel, 100f, 750f, paint2);
                    canvas.drawText("Inscrito no CPF de nr " + CpfResponsavel + " e RG de Nr " + RgResponsavel, 100f, 800f, paint);
                    canvas.drawText("Residente e Domiciliado à:  " + EnderecoResponsavel + "  " + CidadeResponsavel, 100f, 850f, paint);
                    canvas.drawText("Não aceito e não autorizo e me responsabilizo pela não realização dos procedimentos acima descritos no corpo sem vida de :  ", 100f, 900f, paint);
                    canvas.drawText("" + NomeObito, 100f, 980f, paint2);
                    canvas.drawText("Com óbito ocorrido no dia:  " + DataObito + " ", 100f, 1030f, paint);
                    canvas.drawText("------------------------------------------------------------------", 250f, 1450f, paint);
                    canvas.drawText("" + NomeResponsavel, 250f, 1500f, paint);
                }

                System.out.println("Resultado Public app  " + PublicaApp);
                // This section starts at y 1900, below everything the first section draws. When
                // PublicaApp is not SIM, the lower half of the page stays blank.
                if (PublicaApp.equals("SIM")) {
                    canvas.drawText("   AUTORIZAÇÃO DE DIVULGAÇÃO DE IMAGEM   ", 340f, 1900f, paintTitulo);
                    canvas.drawText("Eu " + NomeResponsavel, 100f, 2250f, paint2);
                    canvas.drawText("Grau de parentesco ( " + GrauDeParentesco + ")", 100f, 2300f, paint);
                    canvas.drawText("Peço, assino e autorizo a Empresa acima descrita a DIVULGAR a imagem fotográfica de ", 100f, 2400f, paint);
                    canvas.drawText("" + NomeObito, 100f, 2480f, paint);
                    canvas.drawText("no aplicativo de obituário, por ser verdade, firmo e assino abaixo e me responsabilizo por este ato ", 100f, 2530f, paint);
                    canvas.drawText("------------------------------------------------------------------", 250f, 3200f, paint);
                    canvas.drawText("" + NomeResponsavel, 250f, 3250f, paint);
                }

                try {
                    // mkdirs creates the Relatorios folder and any missing parent, so saving works
                    // on the first run; it does nothing when the folder already exists.
                    new File(Environment.getExternalStorageDirectory() + "/HsOrdemServico/Relatorios").mkdirs();
                    FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/HsOrdemServico/Relatorios/TermosAutorizacao.png"));
                    // The image is compressed as JPEG at quality 50, although the file name ends
                    // in .png and the share intents declare image/png.
                    fundo.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    System.out.println("Erro 09 " + e.getMessage());

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Writes the stack trace into a string so it can be returned as the task result.
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the UI thread. The dialog opens whether or not drawing succeeded, using the
            // fixed path written above.
            dismissProgress();
            try {
                EscolherImpressaoWhats("/HsOrdemServico/Relatorios/TermosAutorizacao.png");
            } catch (Exception l) {

            }
        }
    }

    /**
     * Posts the creation of an indeterminate ProgressDialog to the main Handler, so it can be
     * called from any thread. mProgressDialog holds only the most recently created dialog.
     */
    private void showProgress(final String txt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(Relatorios_OrdemServico.this, getString(R.string.title_please_wait), txt, true);
            }
        });
    }

    /**
     * Variant that takes a string resource id and resolves the text with getString.
     */
    private void showProgress(int msg) {
        showProgress(getString(msg));
    }


    /**
     * Posts the dismissal to the same Handler as showProgress. The Handler runs runnables in the
     * order they were posted, so a dismiss posted after a show finds the dialog already created.
     * The catch covers only the post call itself, not errors inside run.
     */
    private void dismissProgress() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Loads the names of reports meant for the service-order screen from the database into
     * itemArrayList. It then builds the grid adapter on the UI thread. A non-null msg after the
     * run means something failed, and it is shown as a toast.
     */
    private class CarregaRelatorios extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Dependentes... Aguarde...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Registers the MySQL JDBC driver by loading its class. If the driver is not
                // packaged, ClassNotFoundException is caught below and its stack trace becomes
                // msg.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = dbConection.CON(Relatorios_OrdemServico.this);
                // When CON returns null, msg stays null, so no toast appears and the grid is built
                // over an empty list.
                if (conn == null) {
                    success = false;
                } else {

                    java.sql.Statement stmt = conn.createStatement();
                    // Lists only rows whose Local column is ORDEM DE SERVICO, in the database's
                    // sort order for NomeRelatorio. onItemClick reacts to two of these names.
                    ResultSet rs = stmt.executeQuery("SELECT * from tblrelatorios WHERE Local = 'ORDEM DE SERVICO'  ORDER BY NomeRelatorio");
                    System.out.println("resultado query " + query);

                    // Clears the list before filling it, so a repeated run does not add the names
                    // twice.
                    itemArrayList.clear();
                    System.out.println("resultado 555 ");
                    if (rs != null) {
                        System.out.println("resultado 1 ");
                        while (rs.next()) {
                            PonteRelatorios pg = new PonteRelatorios();
                            // A row that fails is skipped and its message kept in msg, while later
                            // rows are still read. The toast then shows the last such message.
                            try {
                                pg.setNomeRelatorio(rs.getString("NomeRelatorio"));
                                itemArrayList.add(pg);
                                System.out.println("resultado 2  " + rs.getString("NomeRelatorio"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }
                        }
                        conn.close();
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
            // The toast text starts with "Carrega Relatorios:" followed by the error message or
            // stack trace.
            dismissProgress();
            if (msg != null) {
                Toast.makeText(Relatorios_OrdemServico.this, "Carrega Relatorios: " + msg, Toast.LENGTH_LONG).show();
            }

            try {
                // The adapter shares itemArrayList, so the positions onItemClick receives line up
                // with what the grid shows.
                myAppAdapter = new MyAppAdapter(itemArrayList, Relatorios_OrdemServico.this);
                gvRelatorios.setAdapter(myAppAdapter);
            } catch (Exception ex) {

            }
        }
    }

    // ADAPTER
    public class MyAppAdapter extends BaseAdapter {

        /**
         * The same list object passed to the constructor, not a copy. getCount and getView read
         * it.
         */
        public List<PonteRelatorios> parkingListHistorico;
        public Context context;
        ArrayList<PonteRelatorios> arraylistArquivoTaxas;

        private MyAppAdapter(List<PonteRelatorios> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<PonteRelatorios>();
            // removeAll on the new empty list changes nothing, and addAll then copies the entries
            // present at construction into this separate list.
            arraylistArquivoTaxas.removeAll(parkingListHistorico);
            arraylistArquivoTaxas.addAll(parkingListHistorico);
        }


        @Override
        public int getCount() {
            return parkingListHistorico.size();
        }

        /**
         * Returns the position itself rather than the PonteRelatorios entry. Code that needs the
         * entry reads the list by index, as onItemClick does.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views: a row is inflated from linha_relatorios only when convertView
         * is null, and its TextView is cached in a ViewHolder tag, so scrolling skips
         * findViewById. Each call sets the text to the report name at position, and the
         * empty-string prefix prints a null name as the word null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_relatorios, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricao);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvDescricao.setText("" + parkingListHistorico.get(position).getNomeRelatorio());

            return convertView;
        }


        /**
         * Holds the row views cached through setTag; getView fills and reads tvDescricao.
         */
        public class ViewHolder {
            TextView tvDescricao;
            TextView tvFilial;
            ImageView ivFoto;
            LinearLayout linha;
            String FuncionarioId;
        }

    }

}
