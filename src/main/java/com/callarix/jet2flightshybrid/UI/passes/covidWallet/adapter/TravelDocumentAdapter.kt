/*
 * Lists DocData entries by file name in a RecyclerView. Tapping a name previews the file. The
 * overflow icon opens a popup menu whose edit, preview and delete items pass the entry's filePath,
 * and for edit and delete its position, to ITravelDocument. list is a public var, so callers can
 * change it, but the rows redraw only after a notify call.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments.DocData

class TravelDocumentAdapter(
    private val context: Context,
    var list: ArrayList<DocData>,
    private val iTravelDocument: ITravelDocument
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_document, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        (holder as ViewHolder).bind(position)
        // The listeners keep the position from bind time. After items are added or removed, the
        // rows must be rebound before a click resolves to the right entry, or list[position] may
        // hit another entry or go out of range.
        holder.moreOptions.setOnClickListener {
            val popupMenu = PopupMenu(context, holder.moreOptions)
            popupMenu.inflate(R.menu.options_menu)
            // The Boolean from the callback becomes the menu's "handled" result; unknown items
            // return false.
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.edit -> {
                        iTravelDocument.onEditDocumentClicked(list[position].filePath, position)
                    }
                    R.id.preview -> {
                        iTravelDocument.onPreviewDocumentSelected(list[position].filePath)
                    }
                    R.id.delete -> {
                        iTravelDocument.onDeleteDocumentSelected(list[position].filePath, position)
                    }
                    else -> false
                }

            }
            popupMenu.show()
        }
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fileName: TextView
        var moreOptions: ImageView

        init {
            fileName = itemView.findViewById(R.id.fileName)
            moreOptions = itemView.findViewById(R.id.moreOptions)

        }

        fun bind(position: Int) {
            val data = list[position]
            fileName.text = data?.fileName
            fileName.setOnClickListener {
                iTravelDocument.onPreviewDocumentSelected(list[position].filePath)
            }
        }

    }

    /**
     * The Boolean results matter only for menu clicks; the file-name tap ignores them.
     */
    interface ITravelDocument {
        fun onEditDocumentClicked(path: String,position: Int): Boolean
        fun onPreviewDocumentSelected(path: String): Boolean
        fun onDeleteDocumentSelected(path: String,position: Int): Boolean
    }
}
