package app.perch.designsystem.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import coil3.compose.SubcomposeAsyncImage

/**
 * A post's cover: the photo at [url], with the [seed]-based placeholder and
 * [fallbackIcon] shown while it loads or when it fails.
 */
@Composable
fun PostImage(
    url: String,
    seed: String,
    fallbackIcon: ImageVector,
    modifier: Modifier = Modifier,
) {
    // Loading and failure both show the same seeded cover, so a broken link looks like the
    // placeholder rather than an empty box.
    SubcomposeAsyncImage(
        model = url,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier,
        loading = { PostCover(seed, fallbackIcon) },
        error = { PostCover(seed, fallbackIcon) },
    )
}
