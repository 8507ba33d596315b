/*
 * Test screen for the H2H endpoint. The first button posts whatever body is typed into edinput,
 * the second builds and posts a signed PASSWORD command, and the third runs Enkrip.decryptAES128
 * on fixed inputs. Each button shows its result in edhasil. The options menu creates a hidden
 * loader item and stores it in trx.loader.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class Coba extends AppCompatActivity {
    public Context con;
    /**
     * These are static so the anonymous listeners and response handlers can reach them, and they
     * point at the views of the most recently created instance.
     */
    static Button bt1,bt2,bt3,bt4;
    static EditText edinput,edhasil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcoba);

        con=this;
        edinput=(EditText)findViewById(R.id.edCobaUrl);
        edhasil=(EditText)findViewById(R.id.edCobaHasil);
        bt1=(Button)findViewById(R.id.btCoba1);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If StringEntity throws, the catch shows the message as a toast. The post is
                    // asynchronous: its handler fills edhasil when a response arrives, and a
                    // failed request leaves the screen unchanged.
                    StringEntity entity=new StringEntity(edinput.getText().toString());
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(con, "https://h2h.server.example/h2h",entity,
                            "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responsepost) {
                            // The response bytes are decoded with the platform default charset.
                            String respon = new String(responsepost);
                            edhasil.setText(respon);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responsepost, Throwable error) {

                        }
                    });
                }catch (Exception e){
                    Toast.makeText(con,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });

        bt2=(Button)findViewById(R.id.btCoba2);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The sign is the lower-cased MD5 of the MSISDN, a space and the PIN from
                    // DatabaseHandler. The same MSISDN appears in the body, so both places must
                    // change together.
                    String par="{\"command\":\"PASSWORD\",\"msisdn\":\"6280000000001\",\"sign\":\""+ Enkrip.MD5("6280000000001 " + new DatabaseHandler(con).getPin()).toLowerCase() +"\"}";
                    // The built request is echoed into edinput so it can be edited and resent with
                    // bt1.
                    edinput.setText(par);
                    StringEntity entity=new StringEntity(par);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(con, "https://h2h.server.example/h2h",entity,
                            "application/json", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      byte[] responsepost) {
                                    String respon = new String(responsepost);
                                    edhasil.setText(respon);


                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responsepost, Throwable error) {
                                    Toast.makeText(con, "Koneksi ke server gagal ",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                }catch (Exception e){
                    Toast.makeText(con,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });

        bt3=(Button)findViewById(R.id.btCoba3);
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Decryption runs on the UI thread with fixed arguments, and any exception's
                    // message is shown as a toast.
                    String message = Enkrip.decryptAES128("HFwmsZ7pu0cKjjY+oTId8w==", "ABC001123123", "123123123123");
                    edhasil.setText(message);
                }catch (Exception e){
                    Toast.makeText(con,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is hidden straight away, and its ImageView is created with trx.con as the
        // context rather than this activity.
        trx.loader = menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loader.setActionView(iv);
        trx.loader.setVisible(false);
        return true;
    }
}
