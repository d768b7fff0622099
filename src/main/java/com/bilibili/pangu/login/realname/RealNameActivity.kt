/*
 * Collects a name and an identity number, then starts face verification once the user has accepted
 * the agreement, entered valid input and granted camera permission. A tap on submit goes to
 * checkCameraPermission, then submitVerification, which shows a loading dialog and calls
 * FacialRecognitionHelper.beginDetect. The helper reports back through the IFacialCallback
 * overrides, which close the dialog and either show an error toast or record the success and open
 * the result screen. The text watcher and the checkbox listener keep the submit button's look in
 * step with isInputValid.
 */
package com.bilibili.pangu.login.realname

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeTo
import com.bilibili.pangu.base.router.routeToRealNameResult
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.requestCameraPermission
import com.bilibili.pangu.base.utils.showCustomRequestPermissionDialog
import tv.danmaku.android.log.BLog

class RealNameActivity : BaseAppCompatActivity(), FacialRecognitionHelper.IFacialCallback {

    companion object {
        private const val TAG = "RealNameActivity"
    }

    private var nameInput: EditText? = null
    private var idNumberInput: EditText? = null
    private var clearNameButton: View? = null
    private var clearIdNumberButton: View? = null
    private var submitButton: Button? = null
    private var closeButton: View? = null
    private var agreementCheckBox: CheckBox? = null
    private var checkBoxLayout: FrameLayout? = null
    private var agreementText: TextView? = null
    private var progressDialog: ProgressDialog? = null
    private var divider1: View? = null
    private var divider2: View? = null
    private var fromSource: String? = null

    /**
     * The activity is passed as both constructor arguments, and it also receives the callbacks;
     * init() is called in onCreate before any detection can start.
     */
    private var facialRecognitionHelper: FacialRecognitionHelper = FacialRecognitionHelper(this, this)

    /**
     * Does nothing once the activity is finishing, builds the dialog only on first use and reuses
     * it after that, and shows it only if it is not already on screen, so repeated submits never
     * stack dialogs.
     */
    private fun showLoadingDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setCanceledOnTouchOutside(false)
            }
            progressDialog?.setMessage(getString(R.string.auth_enter_dialog))
        }

        if (progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    /**
     * The whole string must be either exactly 15 digits or 17 digits followed by a digit or an X
     * in either case; for example, 17 digits plus "X" passes, while 16 digits fail both branches.
     */
    private val isNumber = Regex("^\\d{15}$|^\\d{17}[0-9Xx]$")

    private fun isValidIdNumber(idNumber: String): Boolean {
        return isNumber.matches(idNumber)
    }

    // 在启动distiguish前先检查拍照权限
    private fun checkCameraPermission() {
        // Submission runs only in the granted callback; a denial is logged, and the explanation
        // dialog appears only when the denial callback's flag is true.
        requestCameraPermission({
            submitVerification()
        }, { shouldShowAlert ->
            BLog.e(TAG, "Permission check Not Pass, Check Show Storage Permission Alert.")
            if (shouldShowAlert) {
                showCustomRequestPermissionDialog(getString(R.string.pangu_request_camera_permission_content))
            }
        })
    }

    // 检查输入是否有效
    private fun isInputValid(): Boolean {
        val name = nameInput?.text?.toString()
        // The check is for emptiness only, so a name made only of spaces still passes.
        if (name.isNullOrEmpty()) {
            return false
        }
        val id = idNumberInput?.text?.toString()
        return if (id.isNullOrEmpty()) {
            false
        } else {
            isValidIdNumber(idNumberInput?.text.toString())
        }
    }

    private fun dismissLoadingDialog() {
        progressDialog?.let { dialog ->
            dialog.dismiss()
        }
    }

    private fun submitVerification() {
        // The agreement is checked before the input, so an unchecked box shows its own message
        // even when the fields are empty.
        if (agreementCheckBox != null && agreementCheckBox!!.isChecked) {
            if (!isInputValid()) {
                showPanguToast(this@RealNameActivity, "请输入完整信息！")
                return
            }

            val userInputName = nameInput?.text?.toString() ?: ""
            val userInputIdNumber = idNumberInput?.text?.toString() ?: ""
            // The dialog is shown before detection starts and stays open until onFailure or
            // onSuccess dismisses it.
            showLoadingDialog()
            facialRecognitionHelper.beginDetect(userInputName, userInputIdNumber)
        } else {
            showPanguToast(this@RealNameActivity, getString(R.string.page_msg_unchecked))
        }
    }
    private fun initViews() {
        nameInput = findViewById(R.id.et_real_name)
        idNumberInput = findViewById(R.id.et_id_num)
        clearNameButton = findViewById(R.id.clear_name)
        clearIdNumberButton = findViewById(R.id.clear_id_num)
        submitButton = findViewById(R.id.submit)


        nameInput?.addTextChangedListener(textWatcher)
        idNumberInput?.addTextChangedListener(textWatcher)
        closeButton = findViewById(R.id.close)
        divider1 = findViewById(R.id.divider_1)
        divider2 = findViewById(R.id.divider_2)
        agreementCheckBox = findViewById(R.id.checkbox)
        agreementText = findViewById(R.id.agreement)
        checkBoxLayout = findViewById(R.id.layout_checkbox)

        closeButton?.setOnClickListener {
            finish()
        }

        // The click always goes through the permission check first, and submitVerification runs
        // only from the granted callback.
        submitButton?.setOnClickListener {
            checkCameraPermission()
        }

        Bar.transparentStatusBar(window)

        clearNameButton?.setOnClickListener {
            nameInput?.setText(null)
        }
        clearIdNumberButton?.setOnClickListener {
            idNumberInput?.setText(null)
        }

        // The non-null assertion throws if the layout lacks this view; the focused field's divider
        // takes the accent colour and the other one is reset.
        nameInput!!.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    divider1?.setBackgroundColor(resources.getColor(R.color.CR_8358FF))
                    divider2?.setBackgroundColor(resources.getColor(R.color.CR_EFEFEF))
                }
            }
        idNumberInput!!.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    divider2?.setBackgroundColor(resources.getColor(R.color.CR_8358FF))
                    divider1?.setBackgroundColor(resources.getColor(R.color.CR_EFEFEF))
                }
            }

        // Tapping the wider layout flips the checkbox, which in turn fires the checked-change
        // listener below.
        checkBoxLayout?.setOnClickListener {
            agreementCheckBox?.isChecked = agreementCheckBox?.isChecked?.not() ?: false
        }

        // The button background is recomputed from the field contents alone; the checked state
        // itself is enforced later, in submitVerification.
        agreementCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isInputValid()) {
                updateSubmitButton(true)
            } else {
                updateSubmitButton(false)
            }
        }

        agreementText?.setOnClickListener {
            routeTo(
                this,
                "https://www.portal.example/blackboard/pangu/activity-bbJvKcHnWd.html"
            )
        }
    }

    /**
     * This property is initialised when the activity is constructed, so it already exists when
     * initViews registers it during onCreate.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            submitButton?.let {
                // Sets the enabled state as well as the background, unlike updateSubmitButton,
                // which changes only the drawable.
                it.isEnabled = isInputValid()
            }
            updateSubmitButton(isInputValid())

            if (nameInput!!.text.isNotEmpty()) {
                clearNameButton?.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
                // shift as text appears.
                clearNameButton?.visibility = View.INVISIBLE
            }

            if (idNumberInput!!.text.isNotEmpty()) {
                clearIdNumberButton?.visibility = View.VISIBLE
            } else {
                clearIdNumberButton?.visibility = View.INVISIBLE
            }
        }
    }

    private fun updateSubmitButton(enable: Boolean) {
        if (enable) {
            submitButton!!.setBackgroundResource(R.drawable.shape_corners_login_enable)
        } else {
            submitButton!!.setBackgroundResource(R.drawable.shape_corners_login_disable)
        }
    }

    /**
     * The "from" extra is stored so that onSuccess can forward it to the result screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name)
        fromSource = intent.getStringExtra("from")

        facialRecognitionHelper.init()
        initViews()
    }

    override fun onInitSuccess() {
    }

    override fun onRequestStart() {
        super.onRequestStart()
    }

    override fun onRequestEnd() {
        super.onRequestEnd()
    }

    override fun onFailure(errorCode: Int, message: String?, detectType: Int) {
        super.onFailure(errorCode, message, detectType)
        // The work is posted to the UI thread so that the dialog and toast calls are safe
        // whichever thread the helper calls back on, and it is skipped if the activity is already
        // finishing.
        runOnUiThread {
            if (isFinishing || isDestroyed) { return@runOnUiThread }
            dismissLoadingDialog()
            message?.let { showPanguToast(this@RealNameActivity, it) }
        }
    }

    override fun onSuccess() {
        super.onSuccess()
        runOnUiThread {
            if (isFinishing || isDestroyed) { return@runOnUiThread }
            dismissLoadingDialog()
            // The account is told about the success before routing, and finish() removes this form
            // from the back stack.
            PanguAccount.notifyRealNameSuccess()
            routeToRealNameResult(this, fromSource)
            finish()
        }
    }

    override fun onDetectStart() {
        super.onDetectStart()
    }
}
