/*
 * Fragment showing a four-button footer in which exactly one button stays checked. onCreateView
 * inflates the layout, makes this fragment the click listener of each button and checks the first
 * one. onClick then checks the tapped button and clears the other three. checkedId holds the id of
 * the checked button, so tapping it again does nothing.
 */
package nin.common.layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import nin.myandroidlib.R;

public class MyFooter extends Fragment implements View.OnClickListener {
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;

    /**
     * Id of the button that is checked now; it is set to the first button's id when the view is
     * created.
     */
    private int checkedId;

    @Override
    public void onClick(View v) {
        // A tap on the button that is already checked changes nothing. An id that matches none of
        // the four branches is still stored, but every button stays as it was.
        if (checkedId != v.getId()) {
            checkedId = v.getId();

            if (checkedId == R.id.common_my_footer_rb1) {
                radioButton1.setChecked(true);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);
            } else if (checkedId == R.id.common_my_footer_rb2) {
                radioButton1.setChecked(false);
                radioButton2.setChecked(true);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);
            } else if (checkedId == R.id.common_my_footer_rb3) {
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(true);
                radioButton4.setChecked(false);
            } else if (checkedId == R.id.common_my_footer_rb4) {
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_my_footer, container, false);
        radioButton1 = (RadioButton) v.findViewById(R.id.common_my_footer_rb1);
        radioButton2 = (RadioButton) v.findViewById(R.id.common_my_footer_rb2);
        radioButton3 = (RadioButton) v.findViewById(R.id.common_my_footer_rb3);
        radioButton4 = (RadioButton) v.findViewById(R.id.common_my_footer_rb4);

        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
        radioButton4.setOnClickListener(this);

        // The first button starts checked and checkedId is set to match it, so a first tap on that
        // button is ignored.
        radioButton1.setChecked(true);
        checkedId = radioButton1.getId();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
