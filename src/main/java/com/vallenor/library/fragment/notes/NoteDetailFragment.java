/*
 * Shows one sermon note: a title, a subtitle line, the note's web document, and an editable field
 * for the user's own notes. Switching notes, the save button, the email button and pausing all
 * save the current text first, and only when it differs from what the note already holds. Emailing
 * asks for an address, stores it for the area, and sends the title, subtitle, notes and document
 * URL.
 */
package com.vallenor.library.fragment.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

/**
 * One sermon notes document with the user's own notes under it. The notes are saved with the
 * button and when the screen pauses, and can be emailed to the address kept for the area.
 */
public class NoteDetailFragment extends AbstractItemChurchFragment<Note, NotesArea, ChurchActivity> implements View.OnClickListener {

    /**
     * This is the note on screen. saveNote writes the text field into this note, so the field may
     * only be reassigned after that save.
     */
    private Note note;
    private TextView title;
    private TextView subtitle;
    private WebView document;
    private EditText notes;

    @Override
    public Note getSelectedItem() {
        return note;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_note_detail, container, false);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        document = view.findViewById(R.id.document);
        document.setWebViewClient(new WebViewClient());
        notes = view.findViewById(R.id.notes);
        view.findViewById(R.id.save_button).setOnClickListener(this);
        view.findViewById(R.id.email_button).setOnClickListener(this);
        return super.onCreateView(view, inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Note item) {
        // Returns when there is no view, since notes is null before onCreateView and after
        // onDestroyView.
        if (item == null || notes == null) {
            return;
        }
        Stats.logItem(church, area, item);
        // Saves the previous note while note and the text field still hold it. Running this after
        // the assignment or after setText would write the old text onto the new note, or drop the
        // edit.
        saveNote();
        note = item;
        onSelectedItemChanged();
        title.setText(item.getTitle());
        final StringBuilder sb = new StringBuilder();
        for (String part : new String[]{item.getSubtitle(), item.getAuthor(), DateUtils.formatMediumDate(activity, item.getDate())}) {
            if (StringUtils.isNotBlank(part)) {
                // Blank parts are skipped and the rest are joined with " - ". For example,
                // subtitle "Part 2", a blank author and date text D give "Part 2 - D".
                sb.append(sb.length() > 0 ? " - " : "").append(part);
            }
        }
        subtitle.setText(sb);
        if (item.hasAlternateURL()) {
            document.loadUrl(item.getAlternateURL());
        }
        notes.setText(item.getData());
    }

    /**
     * NotesArea skips the write when the text is unchanged.
     */
    private void saveNote() {
        if (note != null && area != null && notes != null) {
            final String text = notes.getText().toString();
            // Null data counts as empty, so opening a note that has no data and leaving the field
            // empty writes nothing.
            if (!text.equals(note.getData() != null ? note.getData() : "")) {
                area.saveNote(note, text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (note == null) {
            return;
        }
        if (v.getId() == R.id.save_button) {
            saveNote();
            Toast.makeText(activity, R.string.ui_more_saved, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.email_button) {
            // Saving first makes the stored text match the body that sendEmail later reads from
            // the field.
            saveNote();
            final EditText email = (EditText) LayoutInflater.from(activity).inflate(R.layout.dialog_email, null);
            // The field is prefilled with the address kept for this area from the last send.
            email.setText(NotesArea.getEmail(area.getId()));
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.ui_more_email)
                    .setView(email)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ui_more_send, (dialog, which) -> sendEmail(email.getText().toString().trim()))
                    .show();
        }
    }

    private void sendEmail(String email) {
        NotesArea.setEmail(area.getId(), email);
        // The body is laid out as: the title, the subtitle on its own line when not blank, a blank
        // line, the notes text, and then the document URL after another blank line when there is
        // one.
        final StringBuilder message = new StringBuilder(note.getTitle());
        if (StringUtils.isNotBlank(note.getSubtitle())) {
            message.append('\n').append(note.getSubtitle());
        }
        message.append("\n\n").append(notes.getText());
        if (note.hasAlternateURL()) {
            message.append("\n\n").append(note.getAlternateURL());
        }
        Email.sendEmail(activity, email, note.getTitle(), message.toString(), area.getId(), area);
    }

    @Override
    public void onPause() {
        // Saving before super.onPause keeps the edit when the user leaves the screen.
        saveNote();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        document.destroy();
        // With the views cleared, saveNote and onItemSelected do nothing until a new view is
        // created.
        title = null;
        subtitle = null;
        document = null;
        notes = null;
    }
}
