/*
 * Serves a fixed in-memory media library of three items (one video, one podcast, one show) through
 * a state flow. The flow holds one MediaState built at construction, and no method in this class
 * ever changes it.
 */
package app.perch.core.data

import app.perch.core.model.MediaItem
import app.perch.core.model.MediaKind
import app.perch.core.model.MediaState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** DEV: медиатека — видео, подкасты, шоу. */
class MockMediaRepository : MediaRepository {
    /**
     * The holder is a MutableStateFlow, yet nothing here updates it, so collectors always receive
     * this single starting value. Items are built with positional arguments, so their order must
     * match the MediaItem constructor.
     */
    private val state = MutableStateFlow(
        MediaState(
            items = listOf(
                MediaItem(
                    "m1",
                    "Итоги квартала: обращение CEO",
                    "Ключевые результаты, планы на следующий квартал и ответы на вопросы сотрудников.",
                    MediaKind.Video,
                    "12 мин",
                    "Совет директоров",
                    "📺",
                    "8 июля",
                ),
                MediaItem(
                    "m2",
                    "Подкаст «Люди Perch» · выпуск 7",
                    "Как команда логистики сократила простои на 30%. История, цифры и инсайты.",
                    MediaKind.Podcast,
                    "28 мин",
                    "Внутренние коммуникации",
                    "🎧",
                    "5 июля",
                ),
                MediaItem(
                    "m3",
                    "Как устроено производство",
                    "Экскурсия по цехам от первого лица: от сырья до готовой упаковки.",
                    MediaKind.Show,
                    "18 мин",
                    "Отдел производства",
                    "🏭",
                    "1 июля",
                ),
            ),
        ),
    )

    /**
     * Hands out the mutable flow typed as a read-only Flow, so callers can collect the state but
     * cannot assign to it through this type.
     */
    override fun state(): Flow<MediaState> = state
}
