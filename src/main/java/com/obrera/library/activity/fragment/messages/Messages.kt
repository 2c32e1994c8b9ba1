/*
 * Shows the active message in the host activity's bottom sheet, and hides the sheet when there is
 * no message. The view model's active LiveData drives bind. It is observed through
 * LifecycleOwnerMessage rather than the fragment, so updates arrive only while the fragment is
 * resumed and the sheet is neither settling nor being dragged. MessageExpandBottomSheetCallback
 * passes each sheet state change into that owner and shows an expand button while the sheet is
 * collapsed. A dismissal from a link or from a message button is reported to the view model.
 */
package com.obrera.library.activity.fragment.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.obrera.library.R
import com.obrera.library.activity.Main
import com.obrera.library.application.Application
import com.obrera.library.model.Message
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.services.links.LinkHandler
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.textspan.UrlSpanWithListener
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.services.utility.ReflectionUtils
import com.obrera.library.widget.drawable.DrawableUtils

class Messages : Fragment() {
    private val viewModel: MessagesViewModel by KotlinUtils.viewModelProvider(this)
    private val lifecycleOwnerBehavior = LifecycleOwnerMessage()
    private var callback : MessageExpandBottomSheetCallback? = null
    private val linkHandler: LinkHandler by lazy { Application.getComponent().linkHandler }

    /**
     * With null info, the sheet is made hideable, hidden and locked against dragging. Otherwise
     * the icon, text, count and buttons are filled in, and the sheet becomes non-hideable,
     * draggable and expanded.
     */
    private fun bind(info: MessageManager.MessageViewInfo?) {
        val activity = requireActivity() as Main
        val bottomSheetBehavior = activity.bottomSheetBehavior

        // The expand button only reacts while a message is shown.
        callback?.enabled = info != null

        if (info == null) {
            bottomSheetBehavior.isHideable = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetBehavior.isDraggable = false
        } else {
            requireView().findViewById<ImageView>(R.id.icon).setImageDrawable(
                DrawableUtils.vector(activity,
                    info.message.type.icon,
                    ContextCompat.getColor(activity,info.message.type.color)
                ))

            // A tap on any link in the message text both opens the link and dismisses the message.
            SpanUtils.setTextWithLinks(requireView().findViewById(R.id.message),
                info.message.message.html(activity, object : UrlSpanWithListener.OnClickListener {
                    override fun onClick(url: String) {
                        // open the link and dismiss this message
                        linkHandler.onClick(url)
                        viewModel.dismiss(info.message)
                    }
                })
            )

            requireView().findViewById<TextView>(R.id.messageCount).apply {
                // The count leaves out the message on screen: a total of 3 shows
                // messages_remaining with 2, and a total of 1 clears the text.
                text = if (info.total > 1) activity.getString(R.string.messages_remaining, info.total - 1) else null
            }

            val buttons = arrayOf<MaterialButton>(
                requireView().findViewById(R.id.buttonPrimary),
                requireView().findViewById(R.id.buttonSecondary)
            )

            // Slot 0 gets the message's first button and slot 1 its second; a slot with no
            // matching message button is hidden.
            buttons.forEachIndexed {index, button -> bind(button, buttons, info.message, index)}

            // Hideable is cleared before the sheet is made draggable and expanded, so a drag
            // cannot hide a message that is still pending.
            setHideableInstant(bottomSheetBehavior, false)
            bottomSheetBehavior.isDraggable = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    // sets the hideable field directly, falling back to the public setter
    private fun setHideableInstant(behavior : BottomSheetBehavior<View>, hideable: Boolean) {
        try {
            ReflectionUtils.setFieldValue(behavior, BottomSheetBehavior::class.java, "hideable", hideable)
        } catch (x : Throwable) {
            behavior.isHideable = hideable
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = requireActivity() as Main
        val bottomSheetBehavior = activity.bottomSheetBehavior

        callback?.apply {
            // remove the previous callback before adding a new one
            bottomSheetBehavior.removeBottomSheetCallback(this)
        }

        // The callback wires the fragment's buttonExpand view to the activity's sheet.
        callback = MessageExpandBottomSheetCallback(lifecycleOwnerBehavior,
            requireView().findViewById(R.id.buttonExpand),
            bottomSheetBehavior)
        bottomSheetBehavior.addBottomSheetCallback(callback!!)
        // The owner is seeded with the current sheet state, because the callback reports only
        // later changes.
        lifecycleOwnerBehavior.behaviorState = bottomSheetBehavior.state
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LiveData delivers only to an active owner, and this owner moves only between CREATED,
        // RESUMED and DESTROYED, so bind runs only while it is RESUMED.
        viewModel.active.observe(lifecycleOwnerBehavior, Observer {
            bind(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun onDestroy() {
        // Moving the owner to DESTROYED makes LiveData drop the observer.
        lifecycleOwnerBehavior.destroyed = true

        // The activity may already be gone here, so the nullable cast skips the removal in that
        // case.
        callback?.let { callback ->
            (activity as Main?)?.bottomSheetBehavior?.apply {
                removeBottomSheetCallback(callback)
            }
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Together with paused, the owner can only resume after the fragment itself is resumed.
        lifecycleOwnerBehavior.paused = false
    }

    override fun onPause() {
        lifecycleOwnerBehavior.paused = true
        super.onPause()
    }

    private fun bind(button: Button, buttons : Array<out Button>, message: Message, buttonPosition: Int) {
        // A position past the end of the message's button list yields null, which hides that view.
        val messageButton = if (buttonPosition < message.buttons.size)
            message.buttons[buttonPosition] else null

        button.visibility = if (messageButton != null) View.VISIBLE else View.GONE

        messageButton?.let {
            button.text = it.title.text(requireContext())
            // A click clears the listeners on both buttons, dismisses the message, then runs the
            // button's own action, in that order.
            button.setOnClickListener {
                // remove from all buttons to avoid processing a few clicks
                buttons.forEach { button -> button.setOnClickListener(null) }

                viewModel.dismiss(message)
                messageButton.listener()
            }
        }
    }

    /**
     * Combines the destroyed flag, the paused flag and the sheet state into one lifecycle. It
     * starts paused and settling, so it stays CREATED until the fragment resumes.
     */
    class LifecycleOwnerMessage : LifecycleOwner {
        private val registry = LifecycleRegistry(this).apply {
            currentState = Lifecycle.State.CREATED
        }

        internal var destroyed = false
            set(value) {
                field = value
                onChanged()
            }
        /**
         * Any change to one of these three flags recomputes the lifecycle state through onChanged.
         */
        internal var behaviorState = BottomSheetBehavior.STATE_SETTLING
            set(value) {
                field = value
                onChanged()
            }
        internal var paused = true
            set(value) {
                field = value
                onChanged()
            }

        private val settling : Boolean get() =
            behaviorState == BottomSheetBehavior.STATE_SETTLING ||
                behaviorState == BottomSheetBehavior.STATE_DRAGGING

        private fun onChanged() {
            // Destroyed takes precedence over every other flag. For example, a resumed fragment
            // with the sheet being dragged stays CREATED until the sheet settles.
            registry.currentState = when {
                destroyed -> Lifecycle.State.DESTROYED
                settling || paused -> Lifecycle.State.CREATED
                else -> Lifecycle.State.RESUMED
            }
        }

        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Keeps the expand button and the lifecycle owner in step with the sheet, and expands the
     * sheet when the button is clicked while enabled.
     */
    class MessageExpandBottomSheetCallback(private val lifecycleOwner : LifecycleOwnerMessage,
                                           private val button: View,
                                           private val behavior : BottomSheetBehavior<View>) : BottomSheetBehavior.BottomSheetCallback() {
        internal var enabled = true

        init {
            button.setOnClickListener {
                if (enabled)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // The expand button is visible only while the sheet is collapsed.
            button.visibility = if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                View.VISIBLE else View.GONE

            lifecycleOwner.behaviorState = newState
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }
}
