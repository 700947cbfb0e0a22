/*
 * Runs a two-step sign-in form whose state lives entirely in remembered locals. In the first step
 * the login goes to SignInService.request: true switches codeRequested to the code step, and false
 * raises sendFailed. In the second step login and code go to SignInService.verify: a non-null
 * token is passed to SessionController.login, and null raises wrongCode. Each call runs in a
 * coroutine from rememberCoroutineScope with busy set around it. The back button returns to the
 * first step and keeps the typed login.
 */
package app.perch.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.perch.core.model.TenantConfig
import app.perch.data.AppConfig
import app.perch.data.SessionController
import app.perch.data.SignInService
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.PrimaryButton
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.auth_continue
import perch.app.shared.generated.resources.auth_demo_hint
import perch.app.shared.generated.resources.auth_invite_placeholder
import perch.app.shared.generated.resources.auth_login
import perch.app.shared.generated.resources.auth_otp_hint
import perch.app.shared.generated.resources.auth_otp_wrong
import perch.app.shared.generated.resources.auth_subtitle
import perch.app.shared.generated.resources.nav_back

/**
 * Sign-in, shown by the shell while [SessionController.authenticated] is false: a login or
 * invite code, then the one-time code. Both steps go through [SignInService]; only a token it
 * returns is handed to [SessionController.login].
 */
@Composable
fun SignInScreen(
    session: SessionController = koinInject(),
    service: SignInService = koinInject(),
    config: AppConfig = koinInject(),
    tenant: TenantConfig = koinInject(),
) {
    // The scope is tied to this composable, so leaving composition cancels any request still
    // running in it.
    val scope = rememberCoroutineScope()
    // The login is kept across both steps, so the code step can show it and pass it again to
    // verify.
    var login by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // False: asking for the login; true: the code was requested and is being entered.
    var codeRequested by remember { mutableStateOf(false) }
    // True while a request to the service runs; the buttons are disabled meanwhile.
    var busy by remember { mutableStateOf(false) }
    // Set when verify returns null. Any edit to the code field, or going back, clears it.
    var wrongCode by remember { mutableStateOf(false) }
    // Set when request returns false, and cleared as soon as the login text changes.
    var sendFailed by remember { mutableStateOf(false) }

    // fillMaxSize followed by verticalScroll lets the form scroll when too little height is left.
    // Padding comes after the scroll, so the 24 dp margin scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // widthIn before fillMaxWidth caps the form at 420 dp and fills up to that cap. A 1000 dp
        // wide window gives a 420 dp form; a 360 dp phone gives 312 dp after the outer 24 dp
        // padding. The outer column centres the form horizontally.
        Column(modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()) {
            Spacer(Modifier.height(48.dp))
            // The heading shows the app name from the tenant's branding.
            Text(
                tenant.branding.appName,
                style = MaterialTheme.typography.headlineLarge.copy(fontWeight = FontWeight.Bold),
                color = PerchPalette.Grass,
            )
            Text(
                stringResource(Res.string.auth_subtitle),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(28.dp))

            // Only one step is composed at a time, so the login field leaves composition while the
            // code is entered.
            if (!codeRequested) {
                // Disabled while busy, so the login cannot change under a request in flight;
                // typing hides the send error.
                OutlinedTextField(
                    value = login,
                    onValueChange = {
                        login = it
                        sendFailed = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(Res.string.auth_invite_placeholder)) },
                    singleLine = true,
                    enabled = !busy,
                    shape = RoundedCornerShape(16.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                    ),
                )
                if (sendFailed) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Не удалось отправить код. Попробуйте ещё раз",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(16.dp))
                // Enabled only for a non-blank login with no request running. busy goes true
                // before the coroutine launches, so the button and field disable at once, and the
                // spinner replaces the label.
                PrimaryButton(
                    label = stringResource(Res.string.auth_continue),
                    enabled = login.isNotBlank() && !busy,
                    busy = busy,
                    onClick = {
                        busy = true
                        scope.launch {
                            // finally clears busy whether request returns, throws or is cancelled,
                            // so a failed call does not leave the form locked.
                            try {
                                // The login is trimmed before sending, so " user1 " goes out as
                                // "user1"; verify and the code-step heading use the same trimmed
                                // value.
                                if (service.request(login.trim())) {
                                    // Clears any code and error left from an earlier round before
                                    // the code step appears.
                                    code = ""
                                    wrongCode = false
                                    // Setting this flag recomposes the form into the code step.
                                    codeRequested = true
                                } else {
                                    sendFailed = true
                                }
                            } finally {
                                busy = false
                            }
                        }
                    },
                )
            } else {
                // Shows the login the code was requested for, trimmed as it was sent.
                Text(
                    login.trim(),
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Spacer(Modifier.height(12.dp))
                // NumberPassword asks for a numeric keypad, and with no visual transformation set
                // the digits stay visible. isError draws the field in the error style while
                // wrongCode holds.
                OutlinedTextField(
                    value = code,
                    onValueChange = {
                        code = it
                        wrongCode = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(Res.string.auth_otp_hint)) },
                    singleLine = true,
                    enabled = !busy,
                    isError = wrongCode,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    shape = RoundedCornerShape(16.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                    ),
                )
                Spacer(Modifier.height(8.dp))
                // wrongCode and the hint below are independent conditions, so both can show at
                // once.
                if (wrongCode) {
                    Text(
                        stringResource(Res.string.auth_otp_wrong),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The demo code is the mock stand-in's; the backend sends real codes.
                if (!config.remoteEnabled) {
                    Text(
                        stringResource(Res.string.auth_demo_hint),
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(16.dp))
                // Follows the same enablement and spinner rules as the first step's button, keyed
                // on the code instead of the login.
                PrimaryButton(
                    label = stringResource(Res.string.auth_login),
                    enabled = code.isNotBlank() && !busy,
                    busy = busy,
                    onClick = {
                        busy = true
                        scope.launch {
                            try {
                                // Both values are trimmed, so a pasted code with surrounding
                                // spaces is sent without them. A null result means the code was
                                // rejected.
                                val token = service.verify(login.trim(), code.trim())
                                if (token != null) {
                                    // Only this branch reaches the session; the form itself stays
                                    // on the code step.
                                    session.login(token)
                                } else {
                                    // The typed code stays in place so it can be corrected, and
                                    // the next edit clears the error.
                                    wrongCode = true
                                }
                            } finally {
                                // As in the first step, busy drops back whether verify returns or
                                // throws.
                                busy = false
                            }
                        }
                    },
                )
                Spacer(Modifier.height(4.dp))
                // Returns to the login step and keeps the typed login. The button is disabled
                // while busy, so the step cannot change during a verify.
                TextButton(
                    onClick = {
                        codeRequested = false
                        wrongCode = false
                    },
                    enabled = !busy,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                ) {
                    Text(stringResource(Res.string.nav_back))
                }
            }
        }
    }
}
