/*
 * Shows the stock locations in a list and returns the tapped one to the calling activity. If the
 * launching intent carries a product id, the query sums that product's stock movements per
 * location; otherwise it lists every location with a constant quantity of 0. An AsyncTask runs the
 * JDBC query in the background and fills a shared list, and onPostExecute binds that list to the
 * ListView on the UI thread. A tap reads the same list by position, puts the location's filial id,
 * name and quantity into the result intent, and finishes the activity.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteEstoqueLocal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Estoque_Locais extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estoque_locais);

        // Created before the task starts, because doInBackground uses it to open the connection.
        dbConection = new DBConection();
        lvLocalEstoque = findViewById(R.id.lvLocalEstoque);
        itemArrayListEstoque = new ArrayList<>();

        lvLocalEstoque.setOnItemClickListener(this);

        // The query is picked from the extras here and is then read by the background task.
        Bundle extra = getIntent().getExtras();

        if(extra != null){
            ProdutoId    = extra.getString("Chave_ProdutoId");
            // ProdutoId is bound as a parameter when the query runs
            query = "SELECT tblestoquelocal.LocalEstoque, tblestoquelocal.FilialId, Sum(tblmovimentoestoque.Quantidade)" +
                    " AS Quantidade FROM tblmovimentoestoque" +
                    " Left Join tblestoquelocal on tblmovimentoestoque.FilialId = tblestoquelocal.FilialId" +
                    " where ProdutoId = ? group by tblestoquelocal.LocalEstoque, tblestoquelocal.FilialId";
        }
        else{
            // JDBC column labels are matched without regard to case, so getInt("Quantidade") reads
            // this '0' column and every location gets quantity 0.
            query = "SELECT *, '0' as quantidade FROM tblestoquelocal";
        }

        // doInBackground does not use the empty-string argument.
        CarregaLocalEstoque get_json = new CarregaLocalEstoque();
        get_json.execute("");
    }

    private class CarregaLocalEstoque extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

        }

        /**
         * Holds the last error text and is the value doInBackground returns; it stays null when
         * every row is read without error.
         */
        String msg;
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class so the driver can serve the connection.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(Estoque_Locais.this);        // Connect to database
                // When there is no connection the list keeps its old contents, and onPostExecute
                // still binds it.
                if (con == null) {
                    success = false;
                } else {
                    PreparedStatement stmt = con.prepareStatement(query);
                    // Only the product query contains a placeholder, and setting parameter 1 on a
                    // statement with no parameters would throw.
                    if (query.indexOf('?') >= 0) {
                        stmt.setString(1, String.valueOf(ProdutoId));
                    }
                    ResultSet rs = stmt.executeQuery();

                    // Cleared before refilling, so running the task again does not add rows twice.
                    itemArrayListEstoque.clear();

                    if (rs != null) {
                        while(rs.next()){
                            final PonteEstoqueLocal ParkingItemHandler = new PonteEstoqueLocal();

                            // A row that fails to read is skipped and its message kept, and the
                            // loop goes on to the next row.
                            try{
                                        ParkingItemHandler.setLocalEstoque(rs.getString("LocalEstoque"));
                                        ParkingItemHandler.setFilialId(rs.getString("FilialId"));
                                        ParkingItemHandler.setQuantidade(rs.getInt("Quantidade"));

                                        itemArrayListEstoque.add(ParkingItemHandler);
                                   }catch(Exception ex){
                                        ex.printStackTrace();
                                        msg = ex.getMessage();
                                   }

                        }

                        // Closed only after the loop, because the ResultSet needs the open
                        // connection while rows are read.
                        con.close();
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The full stack trace text goes into msg, not just the exception message.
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
                // Built on the UI thread after the background fill, so the adapter sees the
                // finished list.
                myAppAdapterEstoque = new MyAppAdapterEstoque(itemArrayListEstoque, Estoque_Locais.this);
                lvLocalEstoque.setAdapter(myAppAdapterEstoque);
            } catch (Exception ex) {

            }
        }
    }

    public class MyAppAdapterEstoque extends BaseAdapter {
        public class ViewHolder {
            TextView tvLocalEstoque;
            TextView tvQuantidade;
            LinearLayout linha;
        }

        public List<PonteEstoqueLocal> parkingListEstoque;

        public Context context;
        ArrayList<PonteEstoqueLocal> arraylistEstoque;

        /**
         * parkingListEstoque keeps the caller's list, and it drives getCount and getView;
         * arraylistEstoque holds a separate copy of the same items.
         */
        private MyAppAdapterEstoque(List<PonteEstoqueLocal> apps, Context context) {
            this.parkingListEstoque = apps;
            this.context = context;
            arraylistEstoque = new ArrayList<>();
            arraylistEstoque.removeAll(parkingListEstoque);
            arraylistEstoque.addAll(parkingListEstoque);
        }

        @Override
        public int getCount() {
            return parkingListEstoque.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record, so onItemClick reads the record from
            // itemArrayListEstoque.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;

            // A row is inflated only when there is no recycled view, and its holder is stored in
            // the tag so reused rows skip findViewById.
            if (rowView == null) {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_estoque_produtos_porlocal, parent, false);
                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.tvLocalEstoque = (TextView) rowView.findViewById(R.id.tvLocalEstoque);
                viewHolder.tvQuantidade = (TextView) rowView.findViewById(R.id.tvQuantidade);
                viewHolder.linha = (LinearLayout) rowView.findViewById(R.id.linha);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)rowView.getTag();
            }

            // Prefixing "" turns the value into text, so a quantity of 5 shows as "5".
            viewHolder.tvLocalEstoque.setText (""+parkingListEstoque.get(position).getLocalEstoque());
            viewHolder.tvQuantidade.setText (""+ parkingListEstoque.get(position).getQuantidade());


            return rowView;
        }
    }


    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    /**
     * Written by the background task and read both by the adapter and by onItemClick, so list
     * positions match the rows on screen.
     */
    private ArrayList<PonteEstoqueLocal> itemArrayListEstoque;
    private MyAppAdapterEstoque myAppAdapterEstoque;
    ListView lvLocalEstoque;
    /**
     * ProdutoId stays null when the activity starts without extras, and the query then has no
     * placeholder.
     */
    String ProdutoId, query;

    String FornecedorId = "0";

    DBConection dbConection;
    /**
     * Set to true once all rows are read, and to false when there is no connection or an exception
     * is thrown.
     */
    private boolean success = false;

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Uses the same list the adapter shows, so the position picks the record that was tapped.
        PonteEstoqueLocal ponte = itemArrayListEstoque.get(position);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("Chave_FilialId",ponte.getFilialId());
        returnIntent.putExtra("Chave_Local", ponte.getLocalEstoque());
        returnIntent.putExtra("Chave_Quantidade", ponte.getQuantidade());

        // The caller reads the three extras from the RESULT_OK intent; finish then returns control
        // to it.
        setResult(RESULT_OK,returnIntent);
        finish();
    }
}
