/*
 * A header bar that shows a label and a strip of colour swatches, and can switch into a search
 * field. The search and reset icons switch between the two modes through showSearch and
 * resetFilter. A text watcher passes typed text to the FilterListener only while showingSearch is
 * true. Until a listener is set, its callbacks are skipped.
 */
package com.alberia.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alberia.util.dpToPx
import com.alberia.util.selectableBackground
import com.alberia.zipitnowmessaging.palm.R

class FilterBarView : FrameLayout {

    /**
     * Holds every icon that the mode switches hide; each mode then shows only its own icon again.
     */
    private val optionButtons = ArrayList<View>()

    private lateinit var colors: LinearLayout
    private lateinit var text: TextView
    private lateinit var resetButton: ImageView
    private lateinit var searchButton: ImageView
    private lateinit var searchEdit: EditText

    /**
     * True only between showSearch and the next resetFilter, and gates the passing on of text
     * changes.
     */
    private var showingSearch = false

    private var filterListener: FilterListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * The children are looked up and wired before resetFilter runs, because resetFilter touches
     * all of them; its listener calls do nothing here since no listener is set yet.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.filter_bar_view, this, true)

        // Clickable and focusable so the selectable background can show press feedback.
        isClickable = true
        isFocusable = true

        setBackgroundResource(selectableBackground(context))

        colors = findViewById<View>(R.id.colors) as LinearLayout
        text = findViewById<View>(R.id.text) as TextView

        searchEdit = findViewById<View>(R.id.searchEdit) as EditText
        searchEdit.addTextChangedListener(FilterTextWatcher(this))

        resetButton = findViewById<View>(R.id.resetButton) as ImageView
        resetButton.setOnClickListener(ResetClickListener(this))

        searchButton = findViewById<View>(R.id.searchButton) as ImageView
        searchButton.setOnClickListener(SearchClickListener(this))

        optionButtons.add(resetButton)
        optionButtons.add(searchButton)

        resetFilter()
    }

    fun setText(text: String) {
        this.text.text = text
    }

    fun setSearchHint(hint: String) {
        searchEdit.hint = hint
    }

    /**
     * Rebuilds the strip from scratch: each colour adds a 10 dp swatch and then a 1 dp gap, so
     * three colours give six children, 33 dp wide in all.
     */
    fun setColors(colors: Collection<Int>) {
        this.colors.removeAllViews()

        colors.forEach {
            val colorView = View(context)
            colorView.setBackgroundColor(it)
            colorView.layoutParams = LinearLayout.LayoutParams(dpToPx(context, 10f), LinearLayout.LayoutParams.MATCH_PARENT)

            val spaceView = View(context)
            spaceView.layoutParams = LinearLayout.LayoutParams(dpToPx(context, 1f), LinearLayout.LayoutParams.MATCH_PARENT)

            this.colors.addView(colorView)
            this.colors.addView(spaceView)
        }
    }

    fun resetFilter() {
        // Cleared before setText so the watcher ignores this clear; the empty search is sent to
        // the listener below instead.
        showingSearch = false

        searchEdit.visibility = View.GONE
        searchEdit.setText("")
        filterListener?.search("")

        optionButtons.forEach {
            it.visibility = View.GONE
        }
        searchButton.visibility = View.VISIBLE
        filterListener?.resetFilter()
        text.visibility = View.VISIBLE
    }

    /**
     * Hides the label and shows the editor and reset icon, but neither clears the text nor
     * notifies the listener.
     */
    fun showSearch() {
        showingSearch = true
        searchEdit.visibility = View.VISIBLE
        optionButtons.forEach {
            it.visibility = View.GONE
        }

        resetButton.visibility = View.VISIBLE
        text.visibility = View.GONE
    }

    fun setOnFilterListener(listener: FilterListener) {
        this.filterListener = listener
    }

    /**
     * Passes each change of the search text to the listener.
     */
    private class FilterTextWatcher(private val bar: FilterBarView) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (bar.showingSearch) bar.filterListener?.search(s)
        }
    }

    private class ResetClickListener(private val bar: FilterBarView) : View.OnClickListener {
        override fun onClick(v: View) = bar.resetFilter()
    }

    private class SearchClickListener(private val bar: FilterBarView) : View.OnClickListener {
        override fun onClick(v: View) = bar.showSearch()
    }
}
