/*
 * Collects text and its styling for the editor and returns them as result extras with RESULT_OK.
 * Four spinners list colour, font, pattern and gradient names; Done sends the selected positions,
 * the chosen colour value and both check boxes, while Back finishes without a result.
 */
package dream.villa.movie.fxeffects.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.standlib.imagetasklib.bitmaputils.MessageUtils;

import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.EditState;

/**
 * Text entry for the editor: the text with its colour, font (EditState.fontNames) and an optional
 * pattern or colour gradient. Empty text is refused.
 */
public class AddtextActivity extends AppCompatActivity {

    /**
     * COLOR_NAMES and COLORS are parallel: the colour spinner's position picks the int sent as
     * TEXT_COLOR, e.g. position 2, "Red", sends Color.RED.
     */
    static final String[] COLOR_NAMES = {"White", "Black", "Red", "Yellow", "Blue", "Green"};
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN};
    /**
     * Only the positions of these names are sent, as TEXT_PATTERN_POS and TEXT_SHADER_POS.
     */
    static final String[] PATTERNS = {"Pattern 1", "Pattern 2", "Pattern 3"};
    static final String[] GRADIENTS = {"Gradient 1", "Gradient 2", "Gradient 3"};

    EditText textInput;
    Spinner colorSpinner, fontSpinner, patternSpinner, shaderSpinner;
    CheckBox patternCheck, shaderCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView() adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);

        textInput = findViewById(R.id.edittext_addtext);
        colorSpinner = spinner(R.id.spinner_color, COLOR_NAMES);
        fontSpinner = spinner(R.id.spinner_font, EditState.fontNames);
        patternSpinner = spinner(R.id.spinner_pattern, PATTERNS);
        shaderSpinner = spinner(R.id.spinner_shader, GRADIENTS);
        patternCheck = findViewById(R.id.check_pattern);
        shaderCheck = findViewById(R.id.check_shader);

        // Finishing without setResult() gives the caller RESULT_CANCELED.
        findViewById(R.id.btn_Back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_done_main).setOnClickListener(view -> {
            // Trimmed, so whitespace-only input counts as empty and the sent text has no outer
            // spaces.
            String text = textInput.getText().toString().trim();
            if (text.isEmpty()) {
                MessageUtils.showMessage(getApplicationContext(), getString(R.string.empty_text));
                return;
            }
            Intent result = new Intent();
            result.putExtra("TEXT", text);
            result.putExtra("TEXT_COLOR", COLORS[colorSpinner.getSelectedItemPosition()]);
            // Sent as a position into EditState.fontNames, the array the font spinner lists.
            result.putExtra("TEXT_TYPEFACE_POS", fontSpinner.getSelectedItemPosition());
            result.putExtra("TEXT_PATTERN_POS", patternSpinner.getSelectedItemPosition());
            // The pattern and gradient flags are sent independently of each other.
            result.putExtra("TEXT_PATTERN_ENABLED", patternCheck.isChecked());
            result.putExtra("TEXT_SHADER_POS", shaderSpinner.getSelectedItemPosition());
            result.putExtra("TEXT_SHADER_ENABLED", shaderCheck.isChecked());
            setResult(RESULT_OK, result);
            finish();
        });
    }

    private Spinner spinner(int id, String[] items) {
        Spinner spinner = findViewById(id);
        // The dropdown item layout serves the closed spinner too; a non-empty spinner starts on
        // position 0, so each has a selection when Done is tapped.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }
}
