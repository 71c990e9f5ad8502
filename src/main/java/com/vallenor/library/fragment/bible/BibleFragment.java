/*
 * Runs a three-step reader in one RecyclerView and one scroll view. Once the area loads, it shows
 * the sorted books. A tapped book switches the same adapter to chapter rows. A tapped chapter
 * hides the list and loads that chapter's text on a background thread, then posts the result back
 * to the main thread. The fields book and chapter hold the current step: a null book means the
 * book list, and chapter 0 means the chapter list. onBackPressed steps back by resetting them.
 */
package com.vallenor.library.fragment.bible;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.BibleArea;
import com.vallenor.library.databinding.BibleBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.BibleBook;
import com.vallenor.library.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bible reader: the books of the BibleArea, then the chapters of the chosen book, then the text
 * of the chosen chapter, which the area loads. Back goes up one step.
 */
public class BibleFragment extends AbstractFragment<BibleArea, ChurchActivity> {

    /**
     * One worker thread, so chapter loads run one at a time in the order they were tapped; it is
     * shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Load results come back through the main looper, because views may only be touched on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sorted copy of the area's books; the adapter reads it only while book is null.
     */
    private final List<BibleBook> books = new ArrayList<>();
    private final RowsAdapter adapter = new RowsAdapter();
    private BibleBinding binding;
    /**
     * Together with chapter this is the whole navigation state that the adapter, onBackPressed and
     * the load callback read.
     */
    private BibleBook book;
    /**
     * Chapters are numbered from 1; 0 means no chapter is open.
     */
    private int chapter;

    public static BibleFragment newInstance(Bundle args) {
        BibleFragment fragment = new BibleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BibleBinding.inflate(inflater, container, false);
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.itemsRecyclerView.setAdapter(adapter);
        // The progress bar stays up until onAreaLoaded hides it.
        binding.progressBar.setVisibility(View.VISIBLE);
        return binding.getRoot();
    }

    @Override
    protected void onAreaLoaded(BibleArea area) {
        super.onAreaLoaded(area);
        // Clearing first makes a repeated load replace the books instead of appending to them.
        books.clear();
        books.addAll(area.getEntries());
        Collections.sort(books, BibleBook.BOOK_COMPARATOR);
        binding.progressBar.setVisibility(View.GONE);
        binding.emptyMessage.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        showBooks();
    }

    private void showBooks() {
        // A null book makes getItemCount and onBindViewHolder switch back to book rows.
        book = null;
        chapter = 0;
        binding.title.setText(area.getLongTitle());
        binding.chapterScroll.setVisibility(View.GONE);
        binding.itemsRecyclerView.setVisibility(View.VISIBLE);
        // A full refresh is needed because the row count and every row's meaning change between
        // books and chapters.
        adapter.notifyDataSetChanged();
    }

    private void showChapters(BibleBook newBook) {
        book = newBook;
        chapter = 0;
        binding.title.setText(book.getTitle());
        binding.chapterScroll.setVisibility(View.GONE);
        binding.itemsRecyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // Starts the chapter list at the top instead of at the book list's scroll offset.
        binding.itemsRecyclerView.scrollToPosition(0);
    }

    private void showChapter(final int newChapter) {
        chapter = newChapter;
        binding.title.setText(book.getTitle() + " " + chapter);
        binding.itemsRecyclerView.setVisibility(View.GONE);
        // Clears the previous chapter's text so it does not show while the new one loads.
        binding.chapterText.setText(null);
        binding.chapterScroll.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
        // The field is captured because book may change before the background task runs.
        final BibleBook loadBook = book;
        executor.execute(() -> {
            final String text = area.loadChapterText(loadBook, newChapter);
            handler.post(() -> {
                // Drops stale results. binding is null after onDestroyView. book or chapter differ
                // if the user went back or opened another chapter meanwhile. Example: chapter 3 is
                // tapped, then back, then chapter 5; the chapter 3 result sees chapter == 5 and is
                // ignored, and the progress bar waits for chapter 5. The book test compares
                // references.
                if (binding != null && loadBook == book && newChapter == chapter) {
                    binding.progressBar.setVisibility(View.GONE);
                    if (text != null) {
                        binding.chapterText.setText(Utils.fromHtml(text));
                    } else {
                        // A null result from the area shows the not-available message instead of
                        // an empty page.
                        binding.chapterText.setText(R.string.ui_areas_bible_not_available);
                    }
                    binding.chapterScroll.scrollTo(0, 0);
                }
            });
        });
    }

    @Override
    public boolean onBackPressed() {
        // Open text returns to the chapter list, and the chapter list returns to the books. Only
        // on the book list does this return false and leave back to the host.
        if (book != null && chapter > 0) {
            showChapters(book);
            return true;
        } else if (book != null) {
            showBooks();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending load callbacks test binding, so clearing it stops them from touching destroyed
        // views.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks, though a task already queued may still run.
        executor.shutdown();
    }

    /**
     * Rows of the books, or of the chapters of the chosen book.
     */
    private class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass because ViewHolder is abstract; the platform
            // simple_list_item_1 layout has a TextView root, which onBindViewHolder casts to.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TextView row = (TextView) holder.itemView;
            if (book == null) {
                row.setText(books.get(position).getTitle());
                // The position is read at click time, since the holder may since have been rebound
                // to another row.
                row.setOnClickListener(v -> showChapters(books.get(holder.getAdapterPosition())));
            } else {
                // Row positions are 0-based and chapters 1-based: position 0 shows chapter 1.
                row.setText(getString(R.string.ui_areas_bible_chapter, position + 1));
                // Row at position 4 opens chapter 5.
                row.setOnClickListener(v -> showChapter(holder.getAdapterPosition() + 1));
            }
        }

        @Override
        public int getItemCount() {
            return book == null ? books.size() : book.getNumberOfChapters();
        }
    }
}
