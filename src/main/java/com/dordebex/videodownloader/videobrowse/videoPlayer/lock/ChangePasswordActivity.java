/*
 * Runs a calculator-style keypad that doubles as the screen for setting a four-digit lock
 * password. Digit keys append to editText, and operator keys fold the field into valueOne through
 * computeCalculation. The shared fields valueOne, valueTwo and CURRENT_ACTION carry the running
 * result between presses. A TextWatcher on the field holds the first four-digit entry in memory,
 * then saves a matching second entry to the preferences under Constant.Password. The '=' button
 * also compares the stored password with the computed result, and on a match the screen finishes,
 * first opening MainActivity when no security answer is stored.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity;

import java.text.DecimalFormat;

public class ChangePasswordActivity extends AppCompatActivity {

    public String TAG = "ChangePassword";
    /**
     * The pattern prints at most ten fraction digits and drops trailing zeros, so a whole result
     * such as 1234.0 formats as "1234" and can be compared with a stored four-digit string; a
     * leading zero is lost, so 123 never matches a stored "0123".
     */
    public DecimalFormat decimalFormat;
    /**
     * NaN marks that no left operand is held yet; computeCalculation then parses the field into it
     * instead of applying an operator.
     */
    public double valueOne = Double.NaN;
    public double valueTwo;
    /**
     * Pending operator. Its char default of zero, and the '0' set after a failed '=', match none
     * of the four operators, so computeCalculation leaves valueOne unchanged in that state.
     */
    public char CURRENT_ACTION;
    public EditText editText;
    public TextView infoTextView, title;
    private static final char ADDITION = '+';
    private static final char SUBTRACTION = '-';
    private static final char MULTIPLICATION = '*';
    private static final char DIVISION = '/';
    private ImageView tvDot, ivAdd, ivMinuse, ivMultiplication, ivDivision, ivClear;
    private TextView tvDoublezero, ivEqual, tvClear, tvZero, tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine;
    /**
     * First four-digit entry, kept only in memory until a second entry confirms it; null means
     * nothing has been captured yet in this activity instance.
     */
    private String password;
    String Temppassword;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Closing the screen once its UI is hidden means returning to the app builds a new
        // instance, which drops any half-finished first entry and running result.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        decimalFormat = new DecimalFormat("#.##########");
        setContentView(R.layout.first_activity);
        Temppassword = Utils.getFromUserDefaults(ChangePasswordActivity.this, Constant.Password);

        // An empty stored password selects the first-time prompt; otherwise the prompt asks for a
        // new password.
        if (Utils.getFromUserDefaults(ChangePasswordActivity.this, Constant.Password).equals("")) {
            bottomDialog("Please set password");
        } else {
            bottomDialog("Setup New password");
        }

        editText = findViewById(R.id.editText);
        infoTextView = findViewById(R.id.infoTextView);
        tvDot = findViewById(R.id.tv_Dot);
        tvZero = findViewById(R.id.tv_Zero);
        tvDoublezero = findViewById(R.id.tv_Doublezero);
        tvOne = findViewById(R.id.tv_One);
        tvTwo = findViewById(R.id.tv_Two);
        tvThree = findViewById(R.id.tv_Three);
        tvFour = findViewById(R.id.tv_Foure);
        tvFive = findViewById(R.id.tv_Five);
        tvSix = findViewById(R.id.tv_Six);
        tvSeven = findViewById(R.id.tv_Seven);
        tvEight = findViewById(R.id.tv_Eight);
        tvNine = findViewById(R.id.tv_Nine);
        ivAdd = findViewById(R.id.iv_Add);
        ivMinuse = findViewById(R.id.iv_Minuse);
        ivMultiplication = findViewById(R.id.iv_Multiplication);
        ivDivision = findViewById(R.id.iv_Division);
        ivClear = findViewById(R.id.iv_clear);
        ivEqual = findViewById(R.id.iv_Equal);
        tvClear = findViewById(R.id.tv_Clear);
        title = findViewById(R.id.title);

        //setOnClickListener
        tvDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each keypad key rebuilds the whole text with its characters appended, so every
                // press runs the TextWatcher below; the double-zero key adds two characters at
                // once and can jump the length from 3 to 5.
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + ".");
            }
        });

        tvZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "0");
            }
        });

        tvDoublezero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "00");
            }
        });

        tvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "1");
            }
        });

        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "2");
            }
        });

        tvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "3");
            }
        });

        tvFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "4");
            }
        });

        tvFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "5");
            }
        });

        tvSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "6");
            }
        });

        tvSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "7");
            }
        });

        tvEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "8");
            }
        });

        tvNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.editText.setText(ChangePasswordActivity.this.editText.getText() + "9");
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folding before switching the operator chains presses left to right: with
                // valueOne 12, action '+' and field "30", pressing '+' stores 42 and shows "42+".
                ChangePasswordActivity.this.computeCalculation();
                ChangePasswordActivity.this.CURRENT_ACTION = ADDITION;
                ChangePasswordActivity.this.infoTextView.setText(ChangePasswordActivity.this.decimalFormat.format(valueOne) + "+");
                // Clearing the field lets the next digits become valueTwo; the watcher ignores the
                // resulting empty text.
                ChangePasswordActivity.this.editText.setText(null);
            }
        });

        ivMinuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.computeCalculation();
                ChangePasswordActivity.this.CURRENT_ACTION = SUBTRACTION;
                ChangePasswordActivity.this.infoTextView.setText(ChangePasswordActivity.this.decimalFormat.format(valueOne) + "-");
                ChangePasswordActivity.this.editText.setText(null);
            }
        });

        ivMultiplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.computeCalculation();
                ChangePasswordActivity.this.CURRENT_ACTION = MULTIPLICATION;
                ChangePasswordActivity.this.infoTextView.setText(ChangePasswordActivity.this.decimalFormat.format(valueOne) + "*");
                ChangePasswordActivity.this.editText.setText(null);
            }
        });

        ivDivision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.computeCalculation();
                ChangePasswordActivity.this.CURRENT_ACTION = DIVISION;
                ChangePasswordActivity.this.infoTextView.setText(ChangePasswordActivity.this.decimalFormat.format(valueOne) + "/");
                ChangePasswordActivity.this.editText.setText(null);
            }
        });

        ivEqual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A length other than four only shows a dialog; execution still continues to the
                // result check below, so an arithmetic result can match even when the field holds
                // fewer digits.
                if (editText.length() != 4) {
                    bottomDialog("Password length must be 4");
                } else {
                    // A held first entry means this is the confirmation step. computeCalculation
                    // runs before the comparison so a pending operation is reflected in valueOne,
                    // and either the raw field or the formatted result may match.
                    if (getPassword() != null) {
                        computeCalculation();
                        if (getPassword().equals(editText.getText().toString()) || getPassword().equals(decimalFormat.format(valueOne))) {
                            Utils.saveToUserDefaults(ChangePasswordActivity.this, Constant.Password, editText.getText().toString());
                            bottomDialog("Password change");
                        } else {
                            bottomDialog("Password does not match try again!");
                        }
                    } else {
                        // Without a held first entry, a prompt is shown whose OK button stores the
                        // field as the first entry and clears both views.
                        final DialogPlus alertdialog = DialogPlus.newDialog(ChangePasswordActivity.this)
                                .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout)).setExpanded(false)
                                .create();
                        alertdialog.show();
                        Button btnOk = (Button) alertdialog.findViewById(R.id.btnOkay);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPassword(editText.getText().toString());
                                editText.setText("");
                                infoTextView.setText("");
                                alertdialog.dismiss();
                            }
                        });
                        TextView message = (TextView) alertdialog.findViewById(R.id.tvMsg);
                        message.setText(" Enter your password again and press '=' to confirm and Enter into Locker.");

                    }
                }
                Log.d(TAG, "new pass");
                // Runs the pending operation and compares the stored password with the formatted
                // result: with stored "1234", valueOne 1000, operator '+' and field "234", the
                // result 1234 formats as "1234" and matches.
                computeCalculation();
                if (Utils.getFromUserDefaults(ChangePasswordActivity.this, Constant.Password).equals(decimalFormat.format(valueOne))) {
                    // When no security answer is stored, MainActivity is started before closing;
                    // when one is stored, the screen only closes.
                    if (Utils.getFromUserDefaults(ChangePasswordActivity.this, Constant.SECURITY_ANSWER).equals("")) {
                        startActivity(new Intent(ChangePasswordActivity.this, MainActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    // On a mismatch the result is shown and the state is reset, so the next entry
                    // starts a fresh calculation instead of applying the old operator.
                    ChangePasswordActivity.this.infoTextView.setText(ChangePasswordActivity.this.decimalFormat.format(valueOne));
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                }
            }

        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as backspace while the field has text. On an empty field it resets both
                // operands and both views, though CURRENT_ACTION keeps its value.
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


        // Backspace only; unlike the other clear key it never resets the operands.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().length() > 0) {
                    Editable s = editText.getText();
                    editText.setText(s.subSequence(0, s.length() - 1));
                }
            }
        });

        // Runs after every change to the field, including the ones this listener and
        // computeCalculation make. Clearing to an empty field re-enters it with length 0, which
        // skips both branches and returns at the saved check.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                boolean saved = false;
                // More than four characters, reachable through the double-zero key, discards the
                // whole entry.
                if (editText.length() > 4) {
                    bottomDialog("Password length must be 4");
                    editText.setText("");
                } else if (editText.length() == 4) {
                    // First four digits: the entry is held in memory and the field cleared for the
                    // confirmation entry; nothing is written to preferences yet.
                    if (getPassword() == null) {
                        setPassword(editText.getText().toString());
                        editText.setText("");
                        infoTextView.setText("");
                        title.setText("Confirm Password");
                    } else {
                        // Second four digits: a match against the held entry, or against the
                        // formatted running result, writes the field to preferences under
                        // Constant.Password.
                        if (getPassword().equals(editText.getText().toString()) || getPassword().equals(decimalFormat.format(valueOne))) {
                            Utils.saveToUserDefaults(ChangePasswordActivity.this, Constant.Password, editText.getText().toString());
                            saved = true;
                            Toast.makeText(ChangePasswordActivity.this, "Change Password Sucessfully", Toast.LENGTH_SHORT).show();
                        } else {
                            bottomDialog("Password does not match try again!");
                        }
                    }
                }
                Log.d(TAG, "new pass");
                // Only a successful save continues to the navigation check; mismatches and partial
                // entries stop here.
                if (!saved) {
                    return;
                }
                computeCalculation();
                // When the match was on the raw field, the stored value now equals the held entry,
                // so that case takes the navigation branch.
                if (Utils.getFromUserDefaults(ChangePasswordActivity.this, Constant.Password).equals(getPassword())) {
                    if (Utils.getFromUserDefaults(ChangePasswordActivity.this, Constant.SECURITY_ANSWER).equals("")) {
                        startActivity(new Intent(ChangePasswordActivity.this, MainActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    ChangePasswordActivity.this.infoTextView.setText(ChangePasswordActivity.this.decimalFormat.format(valueOne));
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
    }

    /**
     * Works in two modes keyed on valueOne. While it is NaN, the field is parsed into it and a
     * parse failure, such as on an empty field, leaves it NaN. Otherwise the field becomes
     * valueTwo and is cleared, and CURRENT_ACTION is applied; an unparsable field counts as 0 and
     * the field stays as it is. With valueOne 6, operator '/' and an empty field this gives 6/0,
     * which is Infinity under double arithmetic.
     */
    public void computeCalculation() {
        if (Double.isNaN(valueOne)) {
            try {
                valueOne = Double.parseDouble(editText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (valueTwo == 0.0) {
                valueTwo = Double.parseDouble("0.0");
            }
            try {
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
                valueOne /= valueTwo;
            }
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Builds a new non-expanded DialogPlus from the shared alert layout on each call, shows it,
     * and puts the given text in its message view; its OK button only dismisses it.
     */
    public void bottomDialog(String txt) {
        final DialogPlus alertdialog = DialogPlus.newDialog(ChangePasswordActivity.this)
                .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout)).setExpanded(false)
                .create();
        alertdialog.show();
        Button btnOk = (Button) alertdialog.findViewById(R.id.btnOkay);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        TextView message = (TextView) alertdialog.findViewById(R.id.tvMsg);
        message.setText(txt);
    }
}
