/*
 * Shows the chats section in one of two layouts, chosen by a width flag from the caller. In the
 * two-pane layout the selected chat id is saveable state owned here: list taps write it, the
 * conversation's back callback clears it, and it decides what the right pane shows. The compact
 * layout keeps no selection and leaves opening a chat to the caller. The action callback reaches
 * the conversation unchanged.
 */
package app.perch.feature.chats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.perch.navigation.PerchIcons

/**
 * Chats section. On a compact window only the list is shown and opening a chat is
 * handed to [onOpenChatCompact]. When expanded, the list sits on the left and the
 * selected conversation on the right, with a placeholder while nothing is selected.
 */
@Composable
fun ChatsScreen(
    expanded: Boolean,
    onOpenChatCompact: (String) -> Unit,
    onAction: (String) -> Unit,
) {
    if (!expanded) {
        ChatListScreen(onOpenChat = onOpenChatCompact)
    } else {
        // rememberSaveable keeps the selection across configuration changes. The state lives only
        // in this branch, so dropping to compact and returning starts with nothing selected.
        var selectedChat by rememberSaveable { mutableStateOf<String?>(null) }
        Row(Modifier.fillMaxSize()) {
            // The list has a fixed 360dp width and the detail pane takes what remains through
            // weight(1f). In a 1000dp window the detail gets 640dp minus the divider.
            Box(Modifier.width(360.dp).fillMaxHeight()) {
                ChatListScreen(
                    onOpenChat = { selectedChat = it },
                    selectedId = selectedChat,
                )
            }
            VerticalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            Box(Modifier.weight(1f).fillMaxHeight()) {
                // Copying to a local val lets the null check smart-cast, which a delegated var
                // does not allow.
                val chat = selectedChat
                if (chat == null) {
                    EmptyDetail()
                } else {
                    // Clearing the selection on back brings the placeholder back instead of
                    // leaving the screen.
                    ChatScreen(
                        chatId = chat,
                        onBack = { selectedChat = null },
                        onAction = onAction,
                        compact = false,
                    )
                }
            }
        }
    }
}

/**
 * Placeholder for the detail pane: a decorative icon with no content description, above a centered
 * hint text.
 */
@Composable
private fun EmptyDetail() {
    Column(
        Modifier.fillMaxSize().padding(40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            PerchIcons.chats,
            null,
            Modifier.size(56.dp),
            tint = MaterialTheme.colorScheme.outlineVariant,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            "Выберите чат, чтобы открыть переписку",
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
