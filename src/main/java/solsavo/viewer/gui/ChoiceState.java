/*
 * Carries one snapshot of a choice list, a key naming that list and the index selected in it. It
 * is read and written only through static accessors that take the instance first.
 * TreeViewer.updateState fills a fresh instance on each update, and updateGui reads it, refilling
 * the combo box only when the key differs from the one last shown.
 */
package solsavo.viewer.gui;

import java.util.List;

import unnamed.Selectable;

//#############################################
//#############################################
//#############################################
//#############################################

class ChoiceState
{
    /**
     * Index into choices; it stays 0 unless set.
     */
    private int selectedIndex;
    private List<? extends Selectable> choices;
    /**
     * updateGui compares this against the key it last showed.
     */
    private String choicesKey;

    //#########################################
    //#########################################

    static List<? extends Selectable> getChoices(ChoiceState state)
    {
        return state.choices;
    }

    static String getChoicesKey(ChoiceState state)
    {
        return state.choicesKey;
    }

    static int getSelectedIndex(ChoiceState state)
    {
        return state.selectedIndex;
    }

    static List<? extends Selectable> setChoices(ChoiceState state, List<? extends Selectable> choices)
    {
        state.choices = choices;
        return choices;
    }

    static String setChoicesKey(ChoiceState state, String choicesKey)
    {
        state.choicesKey = choicesKey;
        return choicesKey;
    }

    static int setSelectedIndex(ChoiceState state, int selectedIndex)
    {
        state.selectedIndex = selectedIndex;
        return selectedIndex;
    }
}

//#############################################
//#############################################
//#############################################
