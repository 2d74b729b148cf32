/*
 * Shows the rasi list beside a root frame that starts with the home screen. Tapping a rasi swaps
 * in a TypeFragment for that position and puts the swap on the back stack, so pressing back
 * returns to the screen before.
 */
package info.rasi.palan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((ListView) findViewById(R.id.rasi_list)).setOnItemClickListener(this);
        // After a recreation the fragment manager restores the fragment already in the frame, so
        // adding HomeFragment again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.root_frame, new HomeFragment()).commit();
        }
    }

    /** Opens the rasi at position, 0 (mesham) to 11 (meenam). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putInt("id", position);
        Fragment fragment = new TypeFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_frame, fragment).addToBackStack(null).commit();
    }
}
