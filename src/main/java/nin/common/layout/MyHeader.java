/*
 * Fragment holding a header with a logo, a title, a subtitle and a progress bar. onCreateView
 * inflates the layout and keeps the four views. The setters and the show and hide methods write to
 * those views, so they may be called only after onCreateView has run.
 */
package nin.common.layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import nin.myandroidlib.R;

public class MyHeader extends Fragment {
    private ImageView logo;
    private TextView title;
    private TextView subtitle;
    private ProgressBar progressBar;

    /**
     * GONE also frees the bar's space in the layout, unlike INVISIBLE.
     */
    public void hiddenProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_my_header, container, false);
        logo = (ImageView) v.findViewById(R.id.common_my_header_logo);
        title = (TextView) v.findViewById(R.id.common_my_header_title);
        subtitle = (TextView) v.findViewById(R.id.common_my_header_tv1);
        progressBar = (ProgressBar) v.findViewById(R.id.common_my_header_progress);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setIcon(int resId) {
        logo.setImageResource(resId);
    }

    public void setTitle(String txt) {
        title.setText(txt);
    }

    /**
     * Writes to the subtitle view, which is found by the common_my_header_tv1 id.
     */
    public void setTxt1(String txt) {
        subtitle.setText(txt);
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
