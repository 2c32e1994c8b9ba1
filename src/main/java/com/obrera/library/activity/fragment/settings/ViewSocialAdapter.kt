/*
 * Adapts an array of UserSocialConnection to list rows, each with a service icon, a title, an
 * optional user id line and a connect or disconnect button. Assigning a new array refreshes every
 * row. Each ViewHolder remembers the connection it last bound, so a button tap passes the
 * connection shown at that moment to the click callback given to the adapter. Whether the
 * connection has an id decides the button's text and tint color.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.obrera.library.R
import com.obrera.library.model.UserSocialConnection
import com.obrera.library.widget.drawable.DrawableUtils

class ViewSocialAdapter(private val onItemClickListener: (UserSocialConnection) -> Unit): RecyclerView.Adapter<ViewSocialAdapter.ViewHolder>() {

    /**
     * The setter calls notifyDataSetChanged without diffing, so every visible row rebinds on each
     * assignment.
     */
    var list: Array<UserSocialConnection> = arrayOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent, onItemClickListener)
    }

    class ViewHolder(parent: ViewGroup, onItemClickListener: (UserSocialConnection) -> Unit): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_list_item_social, parent, false)){

        /**
         * Stays null until the first bind, so a tap before then calls nothing.
         */
        private var item: UserSocialConnection? = null

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val info: TextView = itemView.findViewById(R.id.info)
        private val button: MaterialButton = itemView.findViewById(R.id.button)

        init {

            // The listener is set once, but it reads item at click time, so a recycled holder
            // reports the connection it currently shows.
            button.setOnClickListener {
                item?.let(onItemClickListener)
            }
        }

        /**
         * background is a color state list resource, so the tint can change with the button's
         * state.
         */
        private fun setButton(context: Context, @StringRes title: Int, @ColorRes background: Int){
            button.backgroundTintList = ContextCompat.getColorStateList(context, background)
            button.setText(title)
        }

        fun bind(item: UserSocialConnection){

            val context = this.itemView.context
            this.item = item

            icon.setImageDrawable(DrawableUtils.vector(context, item.service.icon, null))
            title.text = item.service.title
            // With no id, the text becomes null, which clears any id left over from the row's
            // previous use.
            info.text = item.id?.let { context.getString(R.string.user_id, it) }

            if(item.id == null){
                setButton(context, R.string.social_connect, R.color.material_button_background_theme)
            }else{
                setButton(context, R.string.social_disconnect, R.color.material_button_background_dark_grey)
            }
        }

    }
}
