/*
 * Builds the Koin module that decides, once per container, which implementation backs each
 * repository interface, and registers the view models that consume them. A single AppConfig value
 * drives the choice: where a remote implementation exists and the remote flag is set, Koin builds
 * it on top of the shared HttpClient, RemotePerchApi and JsonCache; otherwise it builds a local
 * mock. Every binding is a lazily created singleton, so nothing is built until something first
 * resolves it. Several remote repositories cast the points binding to its remote type, so those
 * bindings must switch on the same flag. View models are resolved per owner and some take
 * caller-supplied parameters.
 */
package app.perch.di

import app.perch.core.cache.JsonCache
import app.perch.core.data.AnalyticsRepository
import app.perch.core.data.AssistantRepository
import app.perch.core.data.ChatRepository
import app.perch.core.data.DirectoryRepository
import app.perch.core.data.EventsRepository
import app.perch.core.data.FeedRepository
import app.perch.core.data.HomeLayoutRepository
import app.perch.core.data.HomeRepository
import app.perch.core.data.HrRepository
import app.perch.core.data.IdeaRepository
import app.perch.core.data.JourneyRepository
import app.perch.core.data.KnowledgeRepository
import app.perch.core.data.LearningRepository
import app.perch.core.data.ManagedSurveyRepository
import app.perch.core.data.MediaRepository
import app.perch.core.data.MockAnalyticsRepository
import app.perch.core.data.MockAssistantRepository
import app.perch.core.data.MockChatRepository
import app.perch.core.data.MockDirectoryRepository
import app.perch.core.data.MockEventsRepository
import app.perch.core.data.MockFeedRepository
import app.perch.core.data.MockHomeRepository
import app.perch.core.data.MockHrRepository
import app.perch.core.data.MockIdeaRepository
import app.perch.core.data.MockJourneyRepository
import app.perch.core.data.MockKnowledgeRepository
import app.perch.core.data.MockLearningRepository
import app.perch.core.data.MockMediaRepository
import app.perch.core.data.MockNotificationsRepository
import app.perch.core.data.MockOffboardingRepository
import app.perch.core.data.MockPerchApi
import app.perch.core.data.MockPointsRepository
import app.perch.core.data.MockProfileRepository
import app.perch.core.data.MockRecognitionRepository
import app.perch.core.data.MockSearchRepository
import app.perch.core.data.MockShiftsRepository
import app.perch.core.data.MockShopRepository
import app.perch.core.data.MockStoryRepository
import app.perch.core.data.MockSurveyRepository
import app.perch.core.data.MockTenantConfigRepository
import app.perch.core.data.NotificationsRepository
import app.perch.core.data.OffboardingRepository
import app.perch.core.data.PerchApi
import app.perch.core.data.PointsRepository
import app.perch.core.data.ProfileRepository
import app.perch.core.data.RecognitionRepository
import app.perch.core.data.SearchRepository
import app.perch.core.data.SettingsHomeLayoutRepository
import app.perch.core.data.ShiftsRepository
import app.perch.core.data.ShopRepository
import app.perch.core.data.StoryRepository
import app.perch.core.data.SurveyBackedAnalyticsRepository
import app.perch.core.data.SurveyRepository
import app.perch.core.data.TenantConfigRepository
import app.perch.core.data.remote.RealtimeChatRepository
import app.perch.core.data.remote.RemoteAssistantRepository
import app.perch.core.data.remote.RemoteContentEventTracker
import app.perch.core.data.remote.RemoteDirectoryRepository
import app.perch.core.data.remote.RemoteFeedRepository
import app.perch.core.data.remote.RemoteHomeRepository
import app.perch.core.data.remote.RemoteLearningRepository
import app.perch.core.data.remote.RemotePointsRepository
import app.perch.core.data.remote.RemoteProfileRepository
import app.perch.core.data.remote.RemoteShopRepository
import app.perch.core.data.remote.RemoteStoryRepository
import app.perch.core.data.remote.RemoteSurveyRepository
import app.perch.core.data.remote.RemoteTenantConfigRepository
import app.perch.core.model.TenantConfig
import app.perch.core.network.RealtimeChatClient
import app.perch.core.network.RemotePerchApi
import app.perch.core.network.perchHttpClient
import app.perch.core.tenant.defaultTenantConfig
import app.perch.data.AppConfig
import app.perch.data.MockSignInService
import app.perch.data.RemoteSignInService
import app.perch.data.SessionController
import app.perch.data.SignInService
import app.perch.feature.analytics.SurveyDashboardViewModel
import app.perch.feature.chats.ChatListViewModel
import app.perch.feature.chats.ChatViewModel
import app.perch.feature.directory.DirectoryViewModel
import app.perch.feature.events.EventsViewModel
import app.perch.feature.home.AiDayViewModel
import app.perch.feature.home.HomeSettingsViewModel
import app.perch.feature.home.HomeViewModel
import app.perch.feature.hr.HrViewModel
import app.perch.feature.ideas.IdeasViewModel
import app.perch.feature.journey.JourneyViewModel
import app.perch.feature.knowledge.ArticleViewModel
import app.perch.feature.knowledge.KnowledgeViewModel
import app.perch.feature.learning.CoursePlayerViewModel
import app.perch.feature.learning.LearningViewModel
import app.perch.feature.media.MediaHubViewModel
import app.perch.feature.notifications.NotificationsViewModel
import app.perch.feature.offboarding.OffboardingViewModel
import app.perch.feature.org.OrgViewModel
import app.perch.feature.post.PostViewModel
import app.perch.feature.profile.EditProfileViewModel
import app.perch.feature.profile.ProfileViewModel
import app.perch.feature.progress.ProgressViewModel
import app.perch.feature.recognition.KudosViewModel
import app.perch.feature.search.SearchViewModel
import app.perch.feature.shifts.ShiftsViewModel
import app.perch.feature.shop.ShopViewModel
import app.perch.feature.stories.StoryViewerViewModel
import app.perch.feature.survey.SurveyViewModel

import com.russhwolf.settings.Settings

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Wires every repository + the platform settings into Koin.
 *
 * When [AppConfig.remoteEnabled] is true, the repositories that have a Remote*
 * implementation use it; modules without one always stay on the deterministic
 * Mock* repositories.
 */
fun appModule(appConfig: AppConfig = AppConfig()) = module {
    // Registers the exact instance passed to appModule, or a default AppConfig() when the caller
    // passes none, so every remoteEnabled check below reads the same object.
    single { appConfig }
    // One SessionController is shared by everything that resolves it for the life of the
    // container.
    single { SessionController() }
    // The cache is built over its own Settings() instance; bindings below that need settings
    // create separate Settings() objects rather than resolving this one.
    single { JsonCache(Settings()) }
    // SupervisorJob keeps one failed child coroutine from cancelling the scope or its other
    // children, and work runs on Dispatchers.Default rather than the main thread.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    // The active white-label tenant.
    single<TenantConfig> { defaultTenantConfig }

    // Mock API, registered regardless of the remote flag.
    single<PerchApi> { MockPerchApi() }

    // ── Remote toolkit ──────────────────────────────────────────────────────────
    single<HttpClient> { perchHttpClient() }
    // Koin singles are lazy, so this client and its base URL are only built when a remote
    // repository or service resolves it; in mock mode nothing below asks for it.
    single { RemotePerchApi(get(), get<AppConfig>().baseUrl) }
    // Built from a single dependency resolved by type; it is created only when a remote repository
    // asks for it.
    single { RemoteContentEventTracker(get()) }

    // ── Repositories (remote when configured, mock otherwise) ───────────────────
    single<TenantConfigRepository> {
        // The flag is read on first resolution only, and the resulting instance is cached, so
        // changing AppConfig afterwards does not swap implementations.
        if (get<AppConfig>().remoteEnabled)
            RemoteTenantConfigRepository(get(), get(), get())
        else MockTenantConfigRepository()
    }
    // Same pattern as the tenant config: three constructor arguments resolved by type in remote
    // mode, a dependency-free mock otherwise.
    single<HomeRepository> {
        if (get<AppConfig>().remoteEnabled)
            RemoteHomeRepository(get(), get(), get())
        else MockHomeRepository()
    }
    // The remote feed takes four resolved dependencies; the mock feed takes none.
    single<FeedRepository> {
        if (get<AppConfig>().remoteEnabled)
            RemoteFeedRepository(get(), get(), get(), get())
        else MockFeedRepository()
    }
    // Other bindings cast this binding to RemotePointsRepository in remote mode, so its remote
    // branch must keep returning that exact type or those casts throw ClassCastException on
    // resolution.
    single<PointsRepository> {
        if (get<AppConfig>().remoteEnabled) RemotePointsRepository(get(), get(), get())
        else MockPointsRepository()
    }
    single<ProfileRepository> {
        // In mock mode the profile persists through a fresh Settings() store instead of the remote
        // API.
        if (get<AppConfig>().remoteEnabled) RemoteProfileRepository(get(), get(), get())
        else MockProfileRepository(Settings())
    }
    single<DirectoryRepository> {
        if (get<AppConfig>().remoteEnabled) RemoteDirectoryRepository(get(), get(), get())
        else MockDirectoryRepository()
    }
    single<LearningRepository> {
        if (get<AppConfig>().remoteEnabled)
            // The cast succeeds only because PointsRepository is also remote when the flag is
            // true; the learning repository needs the concrete remote type, not just the
            // interface.
            RemoteLearningRepository(get(), get(), get(), get<PointsRepository>() as RemotePointsRepository)
        else MockLearningRepository(get())
    }
    single<SurveyRepository> {
        if (get<AppConfig>().remoteEnabled)
            // Uses the same remote-points cast as learning, plus four dependencies resolved by
            // type; the mock takes two.
            RemoteSurveyRepository(get(), get(), get(), get(), get<PointsRepository>() as RemotePointsRepository)
        else MockSurveyRepository(get(), get())
    }
    // Live chat uses a realtime client when remote is enabled.
    single<ChatRepository> {
        // The realtime client is constructed inline rather than registered, so exactly one client
        // exists, owned by this chat repository singleton.
        if (get<AppConfig>().remoteEnabled) RealtimeChatRepository(RealtimeChatClient(get(), get<AppConfig>().baseUrl, get()), get())
        else MockChatRepository(get())
    }
    // Because the feed binding itself switches on the flag, this mock reads from the remote feed
    // when remote is enabled.
    single<RecognitionRepository> {
        // Kudos/recognition always uses the mock, backed by the feed repository.
        MockRecognitionRepository(get())
    }
    single<ShopRepository> {
        // Uses the same remote-points cast as learning and surveys, so all three depend on
        // PointsRepository staying remote in remote mode.
        if (get<AppConfig>().remoteEnabled) RemoteShopRepository(get(), get(), get(), get<PointsRepository>() as RemotePointsRepository)
        else MockShopRepository(get())
    }
    // Sign-in by one-time code: the backend's OTP endpoints when remote, the demo-code stand-in
    // otherwise.
    single<SignInService> {
        // The remote service takes one resolved dependency; the mock needs none.
        if (get<AppConfig>().remoteEnabled) RemoteSignInService(get())
        else MockSignInService()
    }
    // Content modules without a remote implementation stay on the deterministic mocks.
    single<KnowledgeRepository> { MockKnowledgeRepository() }
    // Like the other content mocks here, built with no dependencies and unaffected by the remote
    // flag.
    single<IdeaRepository> { MockIdeaRepository() }
    single<HrRepository> { MockHrRepository() }
    single<ShiftsRepository> { MockShiftsRepository() }
    single<EventsRepository> { MockEventsRepository() }
    single<MediaRepository> { MockMediaRepository() }
    single<OffboardingRepository> { MockOffboardingRepository() }
    // Stories: remote contract when configured, mock catalog otherwise.
    single<StoryRepository> {
        // The only remote-backed binding in this block besides the learning, survey and shop
        // repositories.
        if (get<AppConfig>().remoteEnabled) RemoteStoryRepository(get(), get(), get(), get())
        else MockStoryRepository()
    }

    // Journey, notifications, home layout, analytics and search always use local implementations.
    single<JourneyRepository> { MockJourneyRepository(get(), Settings(), false) }
    single<NotificationsRepository> { MockNotificationsRepository() }
    // The layout is kept in its own Settings() store, so it survives restarts and stays
    // independent of the remote flag.
    single<HomeLayoutRepository> { SettingsHomeLayoutRepository(Settings()) }
    // The dashboard follows the survey attempts stored on this device where the survey repository
    // keeps them (mock mode); surveys it does not hold keep the seeded numbers.
    single<AnalyticsRepository> {
        (get<SurveyRepository>() as? ManagedSurveyRepository)?.let(::SurveyBackedAnalyticsRepository)
            ?: MockAnalyticsRepository()
    }
    // Seven dependencies resolved by type, so this search index spans whichever implementations,
    // remote or mock, the bindings above produced.
    single<SearchRepository> { MockSearchRepository(get(), get(), get(), get(), get(), get(), get()) }
    // Perch AI: built on the mock, then wrapped by the real assistant endpoint
    // when remote is enabled.
    single<AssistantRepository> {
        // The mock is always built, which also resolves its four dependencies, even when the
        // remote repository wraps it.
        val mockAssistant = MockAssistantRepository(get(), get(), get(), get())
        // With the flag off, the mock instance itself is the registered assistant.
        if (get<AppConfig>().remoteEnabled) RemoteAssistantRepository(get(), mockAssistant) else mockAssistant
    }

    // ── ViewModels ────────────────────────────────────────────────────────────────
    viewModel { HomeViewModel(get(), get()) }
    // viewModel bindings are not singletons; Koin creates one instance per ViewModelStoreOwner and
    // reuses it for that owner.
    viewModel { AiDayViewModel(get(), get(), get()) }
    viewModel { HomeSettingsViewModel(get()) }
    // params.get() reads from the parameters the caller passes when requesting this view model;
    // requesting it without them fails at resolution.
    viewModel { params -> PostViewModel(params.get(), get()) }
    viewModel { ProfileViewModel(get(), get()) }
    viewModel { ProgressViewModel(get()) }
    viewModel { DirectoryViewModel(get()) }
    viewModel { LearningViewModel(get()) }
    // Like PostViewModel, the first argument must be supplied by the caller through parameters.
    viewModel { params -> CoursePlayerViewModel(params.get(), get()) }
    viewModel { params -> SurveyDashboardViewModel(params.get(), get()) }
    viewModel { SearchViewModel(get()) }
    viewModel { EditProfileViewModel(get()) }
    viewModel { ChatListViewModel(get()) }
    // The chat view model receives caller-supplied parameters plus the chat repository, which is
    // the realtime one in remote mode.
    viewModel { params -> ChatViewModel(params.get(), get()) }
    viewModel { KudosViewModel(get(), get()) }
    viewModel { ShopViewModel(get(), get()) }
    viewModel { KnowledgeViewModel(get()) }
    viewModel { params -> ArticleViewModel(params.get(), get()) }
    viewModel { IdeasViewModel(get()) }
    viewModel { HrViewModel(get()) }
    viewModel { ShiftsViewModel(get()) }
    viewModel { EventsViewModel(get()) }
    viewModel { MediaHubViewModel(get()) }
    viewModel { OrgViewModel(get()) }
    viewModel { OffboardingViewModel(get()) }
    // The story viewer needs a caller-supplied parameter and the story repository chosen above.
    viewModel { params -> StoryViewerViewModel(params.get(), get()) }
    viewModel { JourneyViewModel(get()) }
    viewModel { NotificationsViewModel(get()) }
    // The caller must supply both a String and an Int parameter; the third argument comes from the
    // container.
    viewModel { params ->
        SurveyViewModel(params.get<String>(), params.get<Int>(), get())
    }
}
