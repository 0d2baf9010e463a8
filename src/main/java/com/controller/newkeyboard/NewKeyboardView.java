/*
 * Builds one horizontal row of buttons for each line of the entry's keys, and each button toggles
 * its selected state on click. A checked key is stored in selected under its id as a one-entry map
 * from its viewType to the first of its cmd values, and unchecking removes that id. The owner
 * reads the result through getSelected.
 */
package com.controller.newkeyboard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.controller.input.virtualController.entity.LineNumberBean;
import com.controller.input.virtualController.entity.NewKeyboardEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The edit keyboard (keys of editkeyboard.json) as rows of toggle keys; the checked keys are kept by
 * id as {viewType: cmd}.
 */
public class NewKeyboardView extends LinearLayout {

    public interface UserSaveEditListener {
        void saveEdit(HashMap<Integer, Map<Integer, Integer>> selected);

        void cancelEdit();
    }

    private final HashMap<Integer, Map<Integer, Integer>> selected = new HashMap<>();

    public NewKeyboardView(Context context, NewKeyboardEntry entry) {
        super(context);
        setOrientation(VERTICAL);
        // A null entry or key list leaves the view with no rows, and getSelected then returns an
        // empty map.
        if (entry == null || entry.keys == null) {
            return;
        }
        for (List<LineNumberBean> line : entry.keys) {
            LinearLayout row = new LinearLayout(context);
            for (final LineNumberBean key : line) {
                final Button button = new Button(context);
                button.setText(key.keyData.name);
                button.setAllCaps(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.setSelected(!button.isSelected());
                        if (button.isSelected()) {
                            Map<Integer, Integer> typeAndCmd = new HashMap<>();
                            // Only cmd.get(0) is stored, so a key with several commands
                            // contributes just its first one.
                            typeAndCmd.put(key.keyData.viewType, key.keyData.cmd.get(0));
                            selected.put(key.id, typeAndCmd);
                        } else {
                            selected.remove(key.id);
                        }
                    }
                });
                row.addView(button);
            }
            addView(row);
        }
    }

    public HashMap<Integer, Map<Integer, Integer>> getSelected() {
        return selected;
    }
}
