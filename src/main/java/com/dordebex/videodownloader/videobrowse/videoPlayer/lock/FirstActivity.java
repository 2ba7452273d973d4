/*
 * A running two-operand calculation is kept in valueOne, valueTwo and CURRENT_ACTION. editText
 * holds the number being typed and infoTextView the result so far. Digit buttons append text; an
 * operator folds the typed number into valueOne through computeCalculation and records the new
 * action. '=' folds once more and then compares both the typed text and the formatted result with
 * the stored password. A wrong '=' shows the result and starts a fresh calculation, and back only
 * moves the task to the background.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordebex.videodownloader.videobrowse.R;

import java.text.DecimalFormat;

/**
 * The calculator lock that Setting opens over the hidden videos. It calculates as
 * ChangePasswordActivity's calculator does; "=" with the saved password closes it, showing the
 * hidden list beneath, and with no password saved it opens ChangePasswordActivity to set one.
 */
public class FirstActivity extends AppCompatActivity {

    /**
     * Up to ten decimals with no trailing zeros: 12.50 shows as 12.5 and 3.0 as 3, and this text
     * is what the password is compared with.
     */
    public DecimalFormat decimalFormat;
    /**
     * NaN means no first operand is held yet, so computeCalculation parses into valueOne instead
     * of applying an operator.
     */
    public double valueOne = Double.NaN;
    public double valueTwo;
    /**
     * Starts as the zero char and is set to '0' after a wrong '='; neither matches an operator, so
     * a fold in that state leaves valueOne as it is.
     */
    public char CURRENT_ACTION;
    public EditText editText;
    public TextView infoTextView;
    private static final char ADDITION = '+';
    private static final char SUBTRACTION = '-';
    private static final char MULTIPLICATION = '*';
    private static final char DIVISION = '/';

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        decimalFormat = new DecimalFormat("#.##########");
        setContentView(R.layout.first_activity);

        editText = findViewById(R.id.editText);
        infoTextView = findViewById(R.id.infoTextView);

        digit(R.id.tv_Dot, ".");
        digit(R.id.tv_Zero, "0");
        digit(R.id.tv_Doublezero, "00");
        digit(R.id.tv_One, "1");
        digit(R.id.tv_Two, "2");
        digit(R.id.tv_Three, "3");
        digit(R.id.tv_Foure, "4");
        digit(R.id.tv_Five, "5");
        digit(R.id.tv_Six, "6");
        digit(R.id.tv_Seven, "7");
        digit(R.id.tv_Eight, "8");
        digit(R.id.tv_Nine, "9");
        operator(R.id.iv_Add, ADDITION);
        operator(R.id.iv_Minuse, SUBTRACTION);
        operator(R.id.iv_Multiplication, MULTIPLICATION);
        operator(R.id.iv_Division, DIVISION);

        findViewById(R.id.iv_Equal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = Utils.getFromUserDefaults(FirstActivity.this, Constant.Password);
                // An empty string from Utils means no password is saved, so the user is sent to
                // set one instead of calculating.
                if (password.equals("")) {
                    startActivity(new Intent(FirstActivity.this, ChangePasswordActivity.class));
                    return;
                }
                computeCalculation();
                // Either the text still in the field or the result can match. After typing 1234
                // with no operator, valueOne becomes 1234 and the field still reads 1234. After
                // 1200 + 34, the field is cleared and the formatted result 1234 matches.
                if (password.equals(editText.getText().toString()) || password.equals(decimalFormat.format(valueOne))) {
                    finish();
                } else {
                    // Shows the result as a calculator would, and resetting valueOne makes the
                    // next number start a new calculation.
                    infoTextView.setText(decimalFormat.format(valueOne));
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                }
            }
        });

        findViewById(R.id.tv_Clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text typed, this deletes the last character; on an empty field it clears
                // both operands and the result line, so a second press clears everything.
                if (editText.getText().length() > 0) {
                    Editable s = editText.getText();
                    editText.setText(s.subSequence(0, s.length() - 1));
                } else {
                    valueOne = Double.NaN;
                    valueTwo = Double.NaN;
                    editText.setText("");
                    infoTextView.setText("");
                }
            }
        });

        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the last character only; the operands and result line stay.
                if (editText.getText().length() > 0) {
                    Editable s = editText.getText();
                    editText.setText(s.subSequence(0, s.length() - 1));
                }
            }
        });
    }

    private void digit(int id, final String text) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the text as typed; whether it forms a number is only checked when
                // computeCalculation parses it.
                editText.setText(editText.getText() + text);
            }
        });
    }

    private void operator(int id, final char action) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending number is folded first, so operators apply left to right with no
                // precedence: 2 + 3 * shows 5* before the next operand.
                computeCalculation();
                CURRENT_ACTION = action;
                infoTextView.setText(decimalFormat.format(valueOne) + action);
                editText.setText(null);
            }
        });
    }

    /**
     * Back keeps the lock over the hidden list: the app goes to the background instead of unlocking.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    public void computeCalculation() {
        // First operand: an empty or unparsable field leaves valueOne NaN.
        if (Double.isNaN(valueOne)) {
            try {
                valueOne = Double.parseDouble(editText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // An empty or unparsable second operand counts as 0, and the field is then not
                // cleared: 5 + then = gives 5, and 5 * then = gives 0.
                valueTwo = Double.parseDouble(editText.getText().toString());
                editText.setText(null);
            } catch (NumberFormatException e) {
                valueTwo = 0;
            }
            if (CURRENT_ACTION == ADDITION) {
                valueOne += valueTwo;
            } else if (CURRENT_ACTION == SUBTRACTION) {
                valueOne -= valueTwo;
            } else if (CURRENT_ACTION == MULTIPLICATION) {
                valueOne *= valueTwo;
            } else if (CURRENT_ACTION == DIVISION) {
                // Division by zero follows double rules and gives Infinity or NaN instead of
                // throwing.
                valueOne /= valueTwo;
            }
        }
    }
}
