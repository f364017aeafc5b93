/*
 * Robolectric tests of the before (indicador "A") and after ("D") checklists of pauta 5001. Each
 * test opens the state screen, taps a stage button and fills or edits the rows of the
 * RecyclerView. It then checks the widgets and the ItemPauta and PautaTrabajo rows read back from
 * SQLite. The stage number of the pauta is followed from 1 to 2 to 3 as the checklist and photo
 * flags get set. row and fill only see children the RecyclerView has laid out, so the tall-screen
 * qualifier keeps all seven rows reachable.
 */
package com.brivemex.techdemo;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivemex.techdemo.activities.DetallePautaTrabajoActivity;
import com.brivemex.techdemo.activities.SelectionEstadoPautaActivity;
import com.brivemex.techdemo.database.ItemPautaTrabajoDataBase;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.PautaTrabajo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.brivemex.techdemo.PhotosTest.CAMERA;
import static com.brivemex.techdemo.PhotosTest.allowCameraAndPlace;
import static com.brivemex.techdemo.PhotosTest.idle;
import static com.brivemex.techdemo.PhotosTest.open;
import static com.brivemex.techdemo.PhotosTest.pauta;
import static com.brivemex.techdemo.PhotosTest.showPhotos;
import static com.brivemex.techdemo.PhotosTest.stateScreen;
import static com.brivemex.techdemo.PhotosTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the before (A) and after (D) checklists, tab "Pauta" of DetallePautaTrabajoActivity. */
@Config(qualifiers = "h1600dp") // every row of a list is laid out at once
public class ChecklistTest extends ScreenTest {

    /**
     * Trace of the test. At first "Después" starts nothing. Filling "Antes" sets the checklist
     * flag but stage stays 1 without a photo. Saving again after one photo moves the stage to 2,
     * and opening "Después" reads stage 3, which filling the after list keeps.
     */
    @Test
    public void beforeAndAfterChecklistsStoreEveryRowAndMoveTheStage() throws Exception {
        ActivityController<SelectionEstadoPautaActivity> state = stateScreen();
        state.get().findViewById(R.id.wrapper_despues).performClick();
        // A null next activity means tapping the after stage started nothing.
        assertNull(shadowOf(state.get()).getNextStartedActivity());

        DetallePautaTrabajoActivity detail = open(state, R.id.wrapper_antes);
        // pauta() reads SQLite, so detail serves only as a Context there.
        assertEquals(1, pauta(detail).getEstado_pauta());
        fill(detail, "Sin olor");
        assertStored(detail, "A", "Sin olor");
        assertTrue(pauta(detail).isPauta_check());
        // With every row done, the fab saves, toasts and finishes the detail screen.
        detail.findViewById(R.id.fab).performClick();
        assertEquals("Datos Guardados!", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // Lista completa pero sin fotos: "Después" sigue cerrado
        state.resume();
        // open() left the state screen paused, so it is resumed before its buttons are tapped
        // again.
        state.get().findViewById(R.id.wrapper_despues).performClick();
        assertNull(shadowOf(state.get()).getNextStartedActivity());
        assertEquals(1, pauta(detail).getEstado_pauta());

        detail = open(state, R.id.wrapper_antes);
        showPhotos(detail);
        // Permissions and a camera app must be in place before takePhoto; without grants the
        // add-photo tap only requests permissions.
        allowCameraAndPlace(0, 0);
        takePhoto(detail, CAMERA, 20, 20);
        detail.findViewById(R.id.fab).performClick();
        // Checklist flag and a photo are both present, so this save moves the stage from 1 to 2.
        assertEquals(2, pauta(detail).getEstado_pauta());

        state.resume();
        detail = open(state, R.id.wrapper_despues);
        // The stage already reads 3 on opening "Después", before any after row is filled.
        assertEquals(3, pauta(detail).getEstado_pauta());
        fill(detail, "Entregada en frío");
        assertStored(detail, "D", "Entregada en frío");
        PautaTrabajo pauta = pauta(detail);
        assertTrue(pauta.isPauta_check_post());
        assertEquals(3, pauta.getEstado_pauta());
    }

    /**
     * pH is held to the range 0 to 14. Typing 20 toasts the maximum message, and both the box and
     * the stored valor become "14". Typing -3 toasts the minimum message and both become "0".
     */
    @Test
    public void numbersAreClampedBothWaysTextAndChoiceSurviveReopenAndAShortListCloses() throws Exception {
        ActivityController<SelectionEstadoPautaActivity> state = stateScreen();
        DetallePautaTrabajoActivity detail = open(state, R.id.wrapper_antes);
        EditText ph = (EditText) row(detail, "pH").findViewById(R.id.box_numero);
        ph.setText("20");
        assertEquals("Valor Excede el máximo", ShadowToast.getTextOfLatestToast());
        assertEquals("14", ph.getText().toString());
        assertEquals("14", item(detail, "pH").getValor());
        ph.setText("-3");
        assertEquals("Valor Excede el minimo", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ph.getText().toString());
        assertEquals("0", item(detail, "pH").getValor());
        ((EditText) row(detail, "Observación de terreno").findViewById(R.id.box_text)).setText("Sin olor");
        ((Spinner) row(detail, "Aspecto del agua").findViewById(R.id.spinner)).setSelection(2);
        // Runs the callbacks queued on the main looper, such as the spinner's selection callback,
        // before the screen is left.
        idle();

        // Al reabrir, cada fila se enlaza de nuevo desde SQLite
        state.resume();
        detail = open(state, R.id.wrapper_antes);
        assertEquals("Sin olor", ((EditText) row(detail, "Observación de terreno").findViewById(R.id.box_text)).getText().toString());
        // A free-text row keeps its text in opciones, not valor, and is marked executed with "S".
        assertEquals("Sin olor", item(detail, "Observación de terreno").getOpciones());
        assertEquals("S", item(detail, "Observación de terreno").getEjecutado());
        // Entry 2 of the list row is "Con sedimento", and a list row stores it in valor.
        assertEquals("Con sedimento", ((Spinner) row(detail, "Aspecto del agua").findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Con sedimento", item(detail, "Aspecto del agua").getValor());

        // Falta un ítem: lo dice y cierra
        new ItemPautaTrabajoDataBase(detail).delete(item(detail, "pH"));
        state.resume();
        detail = open(state, R.id.wrapper_antes);
        assertEquals("Los detalles de la pauta no han cargado correctamente, intente nuevamente", dialogText());
        // The confirm button id comes from the SweetAlert library's resources; tapping it finishes
        // the detail screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyNumbersStayUnsavedAMinimumLetsTheUserTypeOnAndAnUncheckReopensTheList() throws Exception {
        ActivityController<SelectionEstadoPautaActivity> state = stateScreen();
        // pH's minimum is raised to 10 in SQLite before the detail screen opens, so the limit is
        // read from the stored item.
        ItemPauta limits = item(state.get(), "pH");
        limits.setV_minimo(10);
        new ItemPautaTrabajoDataBase(state.get()).update(limits);
        DetallePautaTrabajoActivity detail = open(state, R.id.wrapper_antes);

        // Mostrar una fila numérica sin valor no la da por hecha
        EditText ph = (EditText) row(detail, "pH").findViewById(R.id.box_numero);
        // The two "Temperatura" checks show that an unfilled numeric row stays "N" with the
        // literal string "null" as valor.
        assertEquals("", ph.getText().toString());
        assertEquals("N", item(detail, "Temperatura").getEjecutado());
        assertEquals("null", item(detail, "Temperatura").getValor());

        // 12 se escribe cifra a cifra aunque el 1 quede bajo el mínimo
        ph.requestFocus();
        // "1" alone is under the minimum 10 yet is left as typed. Had it been replaced by "10",
        // appending "2" would not give "12".
        ph.append("1");
        ph.append("2");
        assertEquals("12", ph.getText().toString());
        assertEquals("12", item(detail, "pH").getValor());

        // Todo hecho, luego se desmarca un ítem: la pauta vuelve a estar incompleta
        fill(detail, "Sin olor");
        assertTrue(pauta(detail).isPauta_check());
        // This row was ticked by fill, so a second click unticks it and clears the pauta's
        // checklist flag.
        row(detail, "Envases rotulados").findViewById(R.id.check).performClick();
        assertFalse(pauta(detail).isPauta_check());
        detail.findViewById(R.id.fab).performClick();
        // With the list incomplete the fab only toasts and the screen stays open.
        assertEquals("Complete los campos!", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    /** Fills each row as its type asks: number, free text, second list entry, checkbox, date or time picker (OK). */
    private static void fill(DetallePautaTrabajoActivity detail, String text) {
        // Each row's type is told by which input it contains. The checks run in order box_numero,
        // box_text, spinner, check, and a row with none of those is taken as a date or time box.
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
        // Exactly seven rows must be laid out; fewer would leave items unfilled and fail
        // assertStored.
        assertEquals(7, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.box_numero) != null) {
                ((EditText) row.findViewById(R.id.box_numero)).setText("3");
            } else if (row.findViewById(R.id.box_text) != null) {
                ((EditText) row.findViewById(R.id.box_text)).setText(text);
            } else if (row.findViewById(R.id.spinner) != null) {
                ((Spinner) row.findViewById(R.id.spinner)).setSelection(1);
            } else if (row.findViewById(R.id.check) != null) {
                // performClick toggles, so calling fill on a list already ticked would untick its
                // checkbox.
                row.findViewById(R.id.check).performClick();
            } else {
                View box = row.findViewById(R.id.box_fecha) != null ? row.findViewById(R.id.box_fecha) : row.findViewById(R.id.box_hora);
                box.performClick();
                // Lets the click's fragment transaction run so the picker can be found by its tag.
                idle();
                // Date and time boxes are both looked up under the tag "Datepickerdialog" in the
                // framework fragment manager. The OK button id comes from the material date-time
                // picker library.
                DialogFragment picker = (DialogFragment) detail.getFragmentManager().findFragmentByTag("Datepickerdialog");
                picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
            }
            // Each row's edit is allowed to settle before the next row is touched.
            idle();
        }
    }

    /** Every item of the list is executed and holds its value where the upload reads it. */
    private static void assertStored(DetallePautaTrabajoActivity detail, String indicador, String text) {
        // The where clause concatenates the stage letter, selecting the items of pauta 5001 for
        // one stage only.
        List<ItemPauta> items = new ItemPautaTrabajoDataBase(detail).getAllItemPautaTrabajo(
                "item_pauta_trabajo_id_pauta = '5001' AND item_pauta_trabajo_indicador = '" + indicador + "'");
        assertEquals(7, items.size());
        for (ItemPauta item : items) {
            // The description is the failure message, so a failure names the row left unexecuted.
            assertEquals(item.getDescripcion(), "S", item.getEjecutado());
            // N rows hold the "3" typed by fill in valor. F and H rows hold a dd/mm/yyyy-shaped
            // date or an h:mm time in opciones. T rows hold the free text in opciones. Any other
            // code is checked only for "S".
            switch (item.getTipo_medida()) {
                case "N":
                    assertEquals("3", item.getValor());
                    break;
                case "F":
                    assertTrue(item.getOpciones(), item.getOpciones().matches("\\d\\d/\\d\\d/\\d{4}"));
                    break;
                case "H":
                    assertTrue(item.getOpciones(), item.getOpciones().matches("\\d{1,2}:\\d\\d"));
                    break;
                case "L":
                    // fill selects position 1, so valor must equal the second ";"-separated
                    // option. For "x;y;z" that is "y".
                    assertEquals(item.getOpciones().split(";")[1], item.getValor());
                    break;
                case "T":
                    assertEquals(text, item.getOpciones());
                    break;
            }
        }
    }

    /**
     * Compares the R.id.text label exactly against the rows laid out now; throws AssertionError
     * when none matches.
     */
    private static View row(DetallePautaTrabajoActivity detail, String descripcion) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(descripcion))
                return list.getChildAt(i);
        throw new AssertionError("no row " + descripcion);
    }

    /**
     * The query covers both stages of pauta 5001, so the first item with a matching description in
     * query order is returned.
     */
    private static ItemPauta item(Context detail, String descripcion) {
        for (ItemPauta item : new ItemPautaTrabajoDataBase(detail).getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = '5001'"))
            if (item.getDescripcion().equals(descripcion))
                return item;
        throw new AssertionError("no item " + descripcion);
    }
}
