/*
 * Shows the expenses layout for a service order's finances and does nothing else.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.os.Bundle;

public class OrdemServico_Financeiro_Despesas extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_financeiro_despesas);

    }
}
