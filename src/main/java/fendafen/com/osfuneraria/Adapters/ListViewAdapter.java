/*
 * Adapts a list of Item to a ListView. Each row reuses the recycled view when one is passed in,
 * otherwise it inflates linha_opcao. It then sets the row's icon from getPicture and its title
 * from getTitle for the Item at that position.
 */
package fendafen.com.osfuneraria.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import fendafen.com.osfuneraria.R;
import fendafen.com.osfuneraria.dominio.Item;

/**
 * Lista de opções (ícone e título) das Configurações; getItem devolve o Item.
 */
public class ListViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show once the adapter
     * is told to refresh.
     */
    private final ArrayList<Item> itens;

    public ListViewAdapter(Context context, ArrayList<Item> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an Item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.linha_opcao, parent, false);
        }
        Item item = itens.get(position);
        ((ImageView) convertView.findViewById(R.id.ivIcone)).setImageResource(item.getPicture());
        ((TextView) convertView.findViewById(R.id.tvTitulo)).setText(item.getTitle());
        return convertView;
    }
}
