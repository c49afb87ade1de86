/*
 * Runs the app under Robolectric as an interactive program. A single JUnit test method starts
 * MobileActivity and then reads commands from stdin. Each command acts on the visible views, moves
 * the paused main looper on through settle, and prints the current screen. Views are found by
 * resource id name or by text, first in a showing dialog and then in the activity's window. Before
 * the app starts, the companion's BeforeClass starts a content server class by reflection when
 * that class is present. main runs only that test method and exits with its result.
 */
package app.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.ui.SingleActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.account.formPost
import java.io.File
import java.io.FileOutputStream
import java.io.PrintStream
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The program's host: starts the app (App + MobileActivity) under Robolectric, with the stand-in
 * content server when it is on the class path, and reads one command a line from stdin (README,
 * "Start the program"). Run by build/host.sh; its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {

    /**
     * Kept in a field so every command writes to the same stream the prompt uses.
     */
    private val out: PrintStream = System.out

    @Test
    fun run() {
        // Free storage is registered before the activity starts, so the app sees room from its
        // first screen.
        freeStorage()
        // setup takes the activity through create, start and resume until it is visible.
        val controller = Robolectric.buildActivity(MobileActivity::class.java).setup()
        val activity = controller.get()
        settle(1000)
        out.println("started: ${describeScreen()}")
        val input = System.`in`.bufferedReader()
        while (true) {
            out.print("> ")
            out.flush()
            // When input ends, readLine returns null, and the loop stops just as it does on quit.
            val line = input.readLine() ?: break
            val command = line.trim()
            if (command.isEmpty()) continue
            // For example, "type @query two words" gives the name "type" and the arg "@query two
            // words". "show" gives an empty arg.
            val name = command.substringBefore(' ')
            val arg = command.substringAfter(' ', "").trim()
            // Throwable is caught so that a failing command prints an error and the loop goes on
            // reading.
            try {
                when (name) {
                    "show" -> show(activity)
                    "shot" -> shot(activity, arg)
                    "tap" -> act(activity, arg) { it.performClickOrItem() }
                    "longtap" -> act(activity, arg) { it.performLongClick() }
                    "scroll" -> scroll(activity, arg)
                    "type" -> type(activity, arg)
                    "key" -> key(activity, arg)
                    "wait" -> settle(arg.toLongOrNull() ?: 0L)
                    "submit" -> submit(activity, arg)
                    "pause" -> { controller.pause().stop(); settle(300); out.println("in the background") }
                    "resume" -> { controller.restart().resume(); settle(300); out.println("screen: ${describeScreen()}") }
                    "quit" -> break
                    else -> out.println("unknown command: $name (show, shot FILE, tap TEXT|@id, longtap TEXT|@id, scroll TEXT|@id [back], type @id TEXT, key NAME, wait MS, submit NAME=VALUE..., pause, resume, quit)")
                }
            } catch (e: Throwable) {
                out.println("error: $e")
            }
            // Checked after every command, so a back key that finishes the activity ends the loop.
            if (activity.isFinishing) {
                out.println("the app has finished")
                break
            }
        }
        // The activity is taken through pause, stop and destroy, and SingleActivity is reset,
        // before the test method returns.
        controller.pause().stop().destroy()
        SingleActivity.reset()
    }

    /** What a phone has beside the app: free storage where the downloads go (Robolectric reports none). */
    private fun freeStorage() =
        ShadowStatFs.registerStats(File(RuntimeEnvironment.getApplication().filesDir, "offline").absolutePath, 1_000_000, 1_000_000, 1_000_000)

    /**
     * Moves the app's clock on by [ms] (at least 200), a step at a time, running what falls due on
     * the main looper and giving the background threads time to work at each step.
     */
    private fun settle(ms: Long) {
        // For example, 330 ms runs six 50 ms steps and then one of 30 ms. Any value under 200,
        // such as 120, becomes four 50 ms steps. The final idle runs whatever is due at the new
        // time.
        val looper = shadowOf(Looper.getMainLooper())
        var left = maxOf(ms, 200L)
        while (left > 0) {
            val step = minOf(left, 50L)
            looper.idleFor(Duration.ofMillis(step))
            Thread.sleep(25)
            left -= step
        }
        looper.idle()
    }

    /**
     * A browser's part for the visible WebView: posts its page's form with [arg]'s NAME=VALUE
     * fields and hands the answer to the WebView: a redirect goes to its client as a navigation
     * (loaded unless the client takes it), a page is shown in it.
     */
    private fun submit(activity: Activity, arg: String) {
        val web = findWebView(activity.window.decorView) ?: throw IllegalArgumentException("no web page on show")
        // The page is fetched again over a separate connection from the WebView's current URL. The
        // WebView's own copy of the page is not read.
        val page = URL(web.url)
        val html = page.openStream().use { it.readBytes().toString(Charsets.UTF_8) }
        // Only the first form on the page is used.
        val form = Regex("<form[^>]*>", RegexOption.IGNORE_CASE).find(html)?.value
            ?: throw IllegalArgumentException("the page holds no form")
        // A relative action resolves against the page URL. With no action attribute, the form
        // posts back to the page itself.
        val action = URL(page, Regex("action=\"([^\"]*)\"").find(form)?.groupValues?.get(1) ?: "")
        // Words without '=' are dropped, and each name and value is URL-encoded. For example,
        // "user=ann pass=x y" becomes "user=ann&pass=x". Because the split is on spaces, a value
        // cannot contain one.
        val body = arg.split(' ').filter { it.contains('=') }.joinToString("&") {
            URLEncoder.encode(it.substringBefore('='), "UTF-8") + "=" + URLEncoder.encode(it.substringAfter('='), "UTF-8")
        }
        val connection = formPost(action, body)
        val status = connection.responseCode
        val location = connection.getHeaderField("Location")
        // A 3xx with a Location header counts as a redirect. A relative location resolves against
        // the form's action URL.
        if (status in 300..399 && location != null) {
            out.println("redirect: $location")
            val target = Uri.parse(if (Uri.parse(location).scheme != null) location else URL(action, location).toString())
            // A main-frame redirect request is built, as a browser would give one to the WebView's
            // client.
            val request = object : WebResourceRequest {
                override fun getUrl() = target
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            // When no client is set, or the client returns anything but true, the WebView loads
            // the target itself.
            if (shadowOf(web).webViewClient?.shouldOverrideUrlLoading(web, request) != true) web.loadUrl(target.toString())
        } else {
            // A status of 400 or above is read from the error stream. The printed summary strips
            // tags and collapses whitespace, and the WebView is given the full HTML with the
            // action URL as its base.
            val answer = (if (status < 400) connection.inputStream else connection.errorStream).use { it.readBytes().toString(Charsets.UTF_8) }
            out.println("page: $status ${answer.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim()}")
            web.loadDataWithBaseURL(action.toString(), answer, "text/html", "UTF-8", null)
        }
        settle(300)
        out.println("screen: ${describeScreen()}")
    }

    /**
     * A depth-first search that skips hidden subtrees and returns the first WebView it finds that
     * is shown.
     */
    private fun findWebView(root: View): WebView? =
        if (!root.isShown) null else root as? WebView
            ?: (root as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    /**
     * When there is no current screen, the IllegalStateException from currentScreen is reported as
     * "none".
     */
    private fun describeScreen(): String = try {
        SingleActivity.navigator.currentScreen().javaClass.simpleName
    } catch (e: IllegalStateException) {
        "none"
    }

    private fun show(activity: Activity) {
        out.println("screen: ${describeScreen()}")
        dump(activity.window.decorView, 0)
        // Only the most recent dialog is listed, and only while it is showing, indented one level
        // under the window.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            out.println("dialog:")
            dialog.window?.decorView?.let { dump(it, 1) }
        }
    }

    /**
     * Only views with an id name or some text are printed. The text is a TextView's non-blank
     * text, else a WebView's URL, else the content description of a view that is not a group.
     */
    private fun dump(view: View, depth: Int) {
        if (!view.isShown) return
        val id = idName(view)
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() } ?: (view as? WebView)?.url
            ?: view.contentDescription?.toString()?.takeIf { it.isNotBlank() && view !is ViewGroup }
        if (id != null || text != null) {
            val line = StringBuilder("  ".repeat(depth)).append(view.javaClass.simpleName)
            id?.let { line.append(" @").append(it) }
            text?.let { line.append(" \"").append(it.replace("\n", "\\n")).append('"') }
            if (view.isSelected) line.append(" [selected]")
            if (view is android.widget.CompoundButton) line.append(if (view.isChecked) " [on]" else " [off]")
            out.println(line)
        }
        if (view is ViewGroup) {
            // Children go one level deeper only under a printed view, so unnamed containers add no
            // indentation.
            val childDepth = if (id != null || text != null) depth + 1 else depth
            for (i in 0 until view.childCount) dump(view.getChildAt(i), childDepth)
        }
    }

    /**
     * A view whose id is not a resource entry throws here, and gets no name.
     */
    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            null
        }

    /** The first visible view named @id, or showing TEXT (case ignored). */
    private fun find(root: View, target: String): View? {
        // The parent is tested before its children, in child order, and hidden subtrees are
        // skipped, so the first match in tree order wins.
        if (!root.isShown) return null
        val matches = if (target.startsWith("@")) idName(root) == target.substring(1)
        else (root as? TextView)?.text?.toString()?.equals(target, ignoreCase = true) == true ||
                root.contentDescription?.toString()?.equals(target, ignoreCase = true) == true
        if (matches) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) find(root.getChildAt(i), target)?.let { return it }
        }
        return null
    }

    /**
     * A showing dialog is searched first. When nothing in it matches, the search moves on to the
     * activity's window.
     */
    private fun findIn(activity: Activity, target: String): View =
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, target) }
            ?: find(activity.window.decorView, target))
            ?: throw IllegalArgumentException("nothing visible matches $target")

    private fun act(activity: Activity, target: String, action: (View) -> Unit) {
        action(findIn(activity, target))
        settle(300)
        out.println("screen: ${describeScreen()}")
    }

    /** Clicks the view, else its nearest clickable parent, else the list row that holds it. */
    private fun View.performClickOrItem() {
        var view: View? = this
        while (view != null) {
            val parent = view.parent
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(view)
                parent.performItemClick(view, position, parent.getItemIdAtPosition(position))
                return
            }
            if (view.isClickable || (parent is RecyclerView && view.hasOnClickListeners())) {
                view.performClick()
                return
            }
            view = parent as? View
        }
        performClick()
    }

    /**
     * Scrolls the list or scroll view that is TARGET, or most closely holds it, on by about its own
     * width or height (along the way it scrolls), or back with "TARGET back", as a swipe would.
     */
    private fun scroll(activity: Activity, arg: String) {
        // "TARGET back" scrolls backwards. The five characters " back" are removed before the
        // target is looked up.
        val sign = if (arg.endsWith(" back", ignoreCase = true)) -1 else 1
        var list: View? = findIn(activity, if (sign < 0) arg.dropLast(5).trim() else arg)
        while (list != null && list !is RecyclerView && list !is AbsListView && list !is ScrollView &&
            list !is HorizontalScrollView && list !is NestedScrollView) list = list.parent as? View
        requireNotNull(list) { "no list or scroll view holds $arg" }
        // A view that can move either way horizontally is treated as horizontal. moves is worked
        // out before scrolling, so the message tells whether there was room to move.
        val horizontal = list.canScrollHorizontally(1) || list.canScrollHorizontally(-1)
        val moves = if (horizontal) list.canScrollHorizontally(sign) else list.canScrollVertically(sign)
        val dy = if (horizontal) 0 else sign * list.height
        // A list view scrolls vertically through scrollListBy, so for a horizontal AbsListView dy
        // is 0 and nothing moves. Other views scroll by their own width or height.
        if (list is AbsListView) list.scrollListBy(dy) else list.scrollBy(if (horizontal) sign * list.width else 0, dy)
        settle(300)
        val name = idName(list) ?: list.javaClass.simpleName
        out.println(if (moves) "scrolled $name ${if (sign < 0) "back" else "on"}" else "$name is at its ${if (sign < 0) "start" else "end"}")
        out.println("screen: ${describeScreen()}")
    }

    private fun type(activity: Activity, arg: String) {
        // The first word is the field. The rest, spaces included, is the text.
        val target = arg.substringBefore(' ')
        val text = arg.substringAfter(' ', "")
        val field = findIn(activity, target) as? EditText ?: throw IllegalArgumentException("$target is no text field")
        field.requestFocus()
        field.setText(text)
        settle(300)
    }

    private fun key(activity: Activity, name: String) {
        // For example, "back" becomes KEYCODE_BACK. An unknown name fails before any event is
        // sent.
        val code = KeyEvent.keyCodeFromString("KEYCODE_" + name.uppercase())
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $name" }
        // A down event followed by an up event makes one key press.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settle(300)
        out.println("screen: ${describeScreen()}")
    }

    private fun shot(activity: Activity, path: String) {
        require(path.isNotEmpty()) { "shot needs a file name" }
        val root = activity.window.decorView
        // The size is at least 1×1, so the bitmap can be created even before layout. Under native
        // graphics mode, drawing produces real pixels.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(path).absoluteFile
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        out.println("wrote ${file.path} (${bitmap.width}x${bitmap.height})")
    }

    companion object {
        /** Runs the stand-in content server in this process, when its class is there, before the app starts. */
        @BeforeClass @JvmStatic
        fun startServer() {
            // The class name comes from the host.server property, and the port passed to its main
            // comes from host.port, with 8089 as the default.
            val className = System.getProperty("host.server", "contentserver.ContentServer")
            val server = try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                println("no content server class $className on the class path")
                return
            }
            server.getMethod("main", Array<String>::class.java).invoke(null, arrayOf(System.getProperty("host.port", "8089")))
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // Only the run method is executed. Each failure's trace goes to stderr, and the exit
            // status is 0 only on success.
            val result = JUnitCore().run(Request.method(AppHost::class.java, "run"))
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
