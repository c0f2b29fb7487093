/*
 * Builds the main dashboard shown after login. It is a swipeable carousel of four menu cards whose
 * background colour blends from card to card as the user scrolls, and a tap on a card opens the
 * matching screen by its title. It also shows the logged-in employee's name, branch and photo from
 * the launching Intent, and saves the ID and name to default preferences for other screens. The
 * helpers at the end show a progress dialog through a Handler and open a gallery-or-camera dialog.
 * The camera path builds a FileProvider URI for the photo file.
 */
package fendafen.com.osfuneraria;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.itens_menu;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Menu extends Activity {

    TextView tvNomeFuncionario, tvNomeRegional;
    ImageView ivFuncionario;
    /**
     * FuncionarioId comes from the launching Intent. It builds the photo URL, is passed to
     * AssociadoPesquisa and names the camera photo file.
     */
    String FuncionarioId, ServidordeImagem,EmpresaId, RegionalId;
    List<itens_menu> models;
    AdapterMenu adapter;
    ViewPager viewPager;
    Context context;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    private boolean success = false;
    DBConection dbConection;
    /**
     * One colour per card, in the same order as models, so colors[i] is the background of page i.
     */
    Integer[] colors = null;
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private Integer DiaAtual;
    Uri pictureUri;
    /**
     * Request codes passed to startActivityForResult to tell a gallery result from a camera
     * result.
     */
    private static final int CHOOSE_IMAGE = 3;
    private static final int CAMERA_REQUEST_CODE = 228;
    /**
     * Ends with a separator so a file name such as "logomenu.png" can be appended directly.
     */
    String CaminhoSD = Environment.getExternalStorageDirectory() +File.separator+ "HsOrdemServico/"  ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // All setup sits in one try block; an exception shows its message in a toast and skips
        // every step after the one that failed.
        try {
            dbConection = new DBConection();
            Calendar c = Calendar.getInstance();
            DiaAtual = c.get(Calendar.DAY_OF_MONTH);
            int mesAtual = c.get(Calendar.MONTH);

            ivFuncionario = findViewById(R.id.ivFuncionario);
            tvNomeFuncionario = findViewById(R.id.tvNomeFuncionario);
            tvNomeRegional = findViewById(R.id.tvRegional);

            // The status and navigation bar colour setters exist only from API 21, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cinzafundoescuro));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cinzafundoescuro));
            }
            // The titles are also the keys AdapterMenu's click handler matches on, so renaming a
            // card needs the same change there.
            models = new ArrayList<>();

            // Dashboard
            models.add(new itens_menu(R.drawable.menu_pesquisa, "Pesquisar Associado", "."));
            models.add(new itens_menu(R.drawable.menu_osparticular, "Ordens de Serviço", "."));
            models.add(new itens_menu(R.drawable.menu_financeiro, "Financeiro", "Movimentos Financeiros "));
            models.add(new itens_menu(R.drawable.menu_config, "Configurações", "Configurações do app O.S."));


            adapter = new AdapterMenu(models, this);
            viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(adapter);
            // The side padding in pixels lets part of the neighbouring cards show on each side of
            // the current one.
            viewPager.setPadding(130, 0, 130, 0);

            colors = new Integer[]{
                    getResources().getColor(R.color.cinzafundoescuro),
                    getResources().getColor(R.color.color2),
                    getResources().getColor(R.color.color3),
                    getResources().getColor(R.color.color4)
            };

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // Blends the current card's colour into the next by the scroll fraction, e.g.
                    // position 1 with offset 0.5 gives the colour halfway between colors[1] and
                    // colors[2]. The two bounds keep colors[position + 1] inside the array; on the
                    // last card the last colour is used.
                    if (position < (adapter.getCount() - 1) && position < (colors.length - 1)) {
                        viewPager.setBackgroundColor((Integer) argbEvaluator.evaluate(
                                positionOffset,
                                colors[position],
                                colors[position + 1]
                        ));
                    } else {
                        viewPager.setBackgroundColor(colors[colors.length - 1]);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            ImageView ivLogomarca =(ImageView) findViewById(R.id.ivLogomarca);
            // decodeFile returns null when the logo file is missing or unreadable, which leaves
            // the ImageView empty.
            ivLogomarca.setImageBitmap(BitmapFactory.decodeFile(CaminhoSD + "logomenu.png"));


            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            ServidordeImagem = settings.getString("IpServidorImagens", "");
            EmpresaId = settings.getString("EmpresaId", "");

            Boolean ApplicationHasAccess = settings.getBoolean("Ativado", false);


            ////////---------------------------------------------------------------------------------------------------------------------------------------------------------DADOS-DO-USUARIO//

            Bundle extras = getIntent().getExtras();
            // Without extras the name labels stay unset, FuncionarioId stays null and the stored
            // user preferences keep their old values.
            if (extras != null) {
                tvNomeFuncionario.setText(extras.getString("Chave_Funcionario"));
                tvNomeRegional.setText(extras.getString("Chave_NomeFilial"));
                FuncionarioId = extras.getString("Chave_FuncionarioId");
                RegionalId = extras.getString("Chave_FilialId");

                // Saves the user under UsuarioId and UsuarioNome for other screens; commit()
                // writes synchronously before continuing.
                SharedPreferences.Editor editor = settings.edit();

                editor.putString("UsuarioId", extras.getString("Chave_FuncionarioId"));
                editor.putString("UsuarioNome", extras.getString("Chave_Funcionario"));

                editor.commit();
            }


            // Memory caching is skipped so the photo is fetched again each time the menu opens;
            // semfoto shows while it loads.
            Picasso.get().load("http://"+ServidordeImagem+"/imagens/"+EmpresaId+"/funcionarios/"+FuncionarioId+".jpg")
                    .placeholder(R.drawable.semfoto)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(ivFuncionario);



        } catch (Exception ex) {
            Toast.makeText(this, "Erro: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Creates one item_menu view per card and uses that view itself as the page key.
     */
    public class AdapterMenu extends PagerAdapter{

        private List<itens_menu> models;
        private LayoutInflater layoutInflater;
        private Context context;

        public AdapterMenu(List<itens_menu> models, Context context) {
            this.models = models;
            this.context = context;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view as the key, so a page matches only the view created
            // for it.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.item_menu, container, false);

            ImageView imageView;
            TextView title, desc;

            imageView = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);

            imageView.setImageResource(models.get(position).getImage());

            title.setText(models.get(position).getTitle());
            desc.setText(models.get(position).getDesc());

            // position is captured as final so each card's listener matches its own title; each
            // title matches at most one branch.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(models.get(position).getTitle().equals("Pesquisar Associado")) {
                        Intent intent = new Intent(Menu.this, AssociadoPesquisa.class);
                        Bundle bundle = new Bundle();
                        // Only the associado search receives the user ID; the other screens are
                        // started with no extras.
                        bundle.putString("Chave_UsuarioId", FuncionarioId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    if(models.get(position).getTitle().equals("Ordens de Serviço")) {
                        Intent intent = new Intent(Menu.this, OrdemServico_Lista.class);
                        startActivity(intent);
                    }

                    if(models.get(position).getTitle().equals("Financeiro")) {
                        Intent intent = new Intent(Menu.this, Financeiro_Acerto_Lista.class);
                        startActivity(intent);
                    }

                    if(models.get(position).getTitle().equals("Configurações")) {
                        Intent intent = new Intent(Menu.this, Configuracoes.class);
                        startActivity(intent);
                    }

                }
            });

            // The view is added to the container and also returned, so destroyItem can later
            // remove that same object.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View) object);
        }
    }


    /// PROGRESS

    private void showProgress(final String msg) {
        // Posting to mHandler lets this be called from any thread; the dialog is created on the
        // thread that built the Handler. mProgressDialog keeps the latest dialog for
        // dismissProgress.
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(Menu.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    /**
     * Resolves a string resource ID and delegates to the String version.
     */
    private void showProgress(int msgId) {
        showProgress(getString(msgId));
    }

    /**
     * Posts to the same Handler as showProgress, so a dismiss requested after a show runs after
     * the dialog exists.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    ///////////////////////////////////////////FOTOS////////////////////////////
    public void AbrirImagemObito(View v) {
        // Inflates a custom two-button layout into an AlertDialog; each button closes the dialog
        // and starts its own picker.
        LayoutInflater factory = LayoutInflater.from(Menu.this);
        final View view = factory.inflate(R.layout.alert_dialog_galeriaoucamera, null);

        final AlertDialog DialogPersonalizado = new AlertDialog.Builder(Menu.this).create();
        DialogPersonalizado.setView(view);
        TextView tvMensagem = view.findViewById(R.id.tvMensagem);
        tvMensagem.setText("Carregar imagem do Óbito");
        view.findViewById(R.id.btoGaleria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPersonalizado.dismiss();
                // ACTION_PICK on external image media is wrapped in a chooser and tagged with
                // CHOOSE_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Selecione uma Foto"), CHOOSE_IMAGE);
            }
        });

        view.findViewById(R.id.btoCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera intent is started first and the dialog dismissed afterwards.
                TirarFotoObito();

                DialogPersonalizado.dismiss();

            }
        });
        DialogPersonalizado.show();
    }
    public void TirarFotoObito(){

            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared in the manifest for the content URI to be built.
            pictureUri = FileProvider.getUriForFile(Menu.this, getApplicationContext().getPackageName()+ ".provider", criarImageFile());

            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            // Write permission lets the camera app save into the content URI; setFlags replaces
            // any flags already on the Intent.
            intentCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);

    }
    private File criarImageFile() {
        // The file is named after the current FuncionarioId, e.g. "42" gives
        // HsOrdemServico/fotos/42.jpg in public external storage, so each capture for the same
        // employee targets the same file. The directory is not created here.
        File ArquivoDir = Environment.getExternalStoragePublicDirectory(File.separator + "HsOrdemServico/fotos/");
        return new File(ArquivoDir, FuncionarioId + ".jpg");
    }


}
