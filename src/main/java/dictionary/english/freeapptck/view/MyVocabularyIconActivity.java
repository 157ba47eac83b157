/*
 * Shows a fixed set of drawable names in a grid and returns the user's pick to the caller under
 * "ICON" with result code 101. The icon passed in under "ICON" is remembered so that closing
 * without picking returns it unchanged. Both paths reuse the launching intent, so its other extras
 * go back with the result.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.adapter.IngredientAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class MyVocabularyIconActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout topBar;
    ImageView closeButton;
    GridView gridView;

    IngredientAdapter iconAdapter = null;
    ArrayList<String> icons = new ArrayList<>();

    /**
     * Holds the icon passed in and is returned as-is by the close button. It is null when the
     * caller sent no ICON extra.
     */
    String selectedIcon = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);

        selectedIcon = (String) getIntent().getSerializableExtra("ICON");

        bindViews();
        populateIcons();
    }

    private void bindViews() {
        topBar = findViewById(R.id.rlTopBar);
        gridView = findViewById(R.id.gridview);
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
    }

    /**
     * Fills 63 names: voca_1 to voca_43, then 20 ic_ names. The grid's click position indexes
     * straight into this list, so the order here decides which name a tapped cell returns. For
     * example, position 43 returns "ic_aa".
     */
    private void populateIcons() {
        icons.add("voca_1"); icons.add("voca_2"); icons.add("voca_3"); icons.add("voca_4"); icons.add("voca_5");
        icons.add("voca_6"); icons.add("voca_7"); icons.add("voca_8"); icons.add("voca_9"); icons.add("voca_10");
        icons.add("voca_11"); icons.add("voca_12"); icons.add("voca_13"); icons.add("voca_14"); icons.add("voca_15");
        icons.add("voca_16"); icons.add("voca_17"); icons.add("voca_18"); icons.add("voca_19"); icons.add("voca_20");
        icons.add("voca_21"); icons.add("voca_22"); icons.add("voca_23"); icons.add("voca_24"); icons.add("voca_25");
        icons.add("voca_26"); icons.add("voca_27"); icons.add("voca_28"); icons.add("voca_29"); icons.add("voca_30");
        icons.add("voca_31"); icons.add("voca_32"); icons.add("voca_33"); icons.add("voca_34"); icons.add("voca_35");
        icons.add("voca_36"); icons.add("voca_37"); icons.add("voca_38"); icons.add("voca_39"); icons.add("voca_40");
        icons.add("voca_41"); icons.add("voca_42"); icons.add("voca_43");
        icons.add("ic_aa"); icons.add("ic_b"); icons.add("ic_c"); icons.add("ic_d"); icons.add("ic_e");
        icons.add("ic_f"); icons.add("ic_g"); icons.add("ic_h"); icons.add("ic_i"); icons.add("ic_j");
        icons.add("ic_k"); icons.add("ic_l"); icons.add("ic_m"); icons.add("ic_n"); icons.add("ic_o");
        icons.add("ic_p"); icons.add("ic_q"); icons.add("ic_r"); icons.add("ic_w"); icons.add("ic_y");

        iconAdapter = new IngredientAdapter(this, R.layout.adapter_my_vocabulary_icon_gripview, icons);

        gridView.setAdapter(iconAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Replaces the ICON extra on the launching intent with the tapped name before
                // finishing.
                Intent intent = getIntent();
                intent.putExtra("ICON", icons.get(position));
                setResult(101, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                Intent intent = getIntent();
                intent.putExtra("ICON", selectedIcon);
                setResult(101, intent);
                finish();
                break;
        }
    }
}
