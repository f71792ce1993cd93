// Stand-in for the game client: one local player in a small level, ticked and framed by the launcher.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();

    public ClientLevel level;
    public LocalPlayer player;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    public Options options = new Options();
    public net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
    public net.minecraft.world.entity.Entity crosshairPickEntity;
    public net.minecraft.world.phys.HitResult hitResult;
    public final net.minecraft.client.gui.Gui gui = new net.minecraft.client.gui.Gui();
    public final net.minecraft.client.renderer.GameRenderer gameRenderer = new net.minecraft.client.renderer.GameRenderer();
    public final net.minecraft.client.renderer.LevelRenderer levelRenderer = new net.minecraft.client.renderer.LevelRenderer();
    public final net.minecraft.client.renderer.extract.LevelExtractor levelExtractor = new net.minecraft.client.renderer.extract.LevelExtractor();
    /** Frames at 60 per second, each drawn at the end of a tick. */
    private final DeltaTracker deltaTracker = new DeltaTracker() {
        public float getGameTimeDeltaTicks() { return 20f / 60f; }
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1f; }
        public float getRealtimeDeltaTicks() { return 20f / 60f; }
    };
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    private final net.minecraft.client.resources.server.DownloadedPackSource downloadedPackSource = new net.minecraft.client.resources.server.DownloadedPackSource();
    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final Thread gameThread = Thread.currentThread();
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private net.minecraft.client.multiplayer.ClientPacketListener connection;
    private net.minecraft.client.multiplayer.ServerData currentServer;
    private long frames;
    private int rightClickDelay;
    // The online services the game starts with; the launcher plays offline, so they stay unset.
    private final net.minecraft.server.Services services = null;
    private final java.util.concurrent.CompletableFuture<com.mojang.authlib.yggdrasil.ProfileResult> profileFuture = null;
    private final com.mojang.authlib.minecraft.UserApiService userApiService = null;
    private final java.util.concurrent.CompletableFuture<com.mojang.authlib.minecraft.UserApiService.UserProperties> userPropertiesFuture = null;
    private final net.minecraft.client.gui.screens.social.PlayerSocialManager playerSocialManager = null;
    private final net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler remoteFriendListUpdateHandler = null;
    private final net.minecraft.client.telemetry.ClientTelemetryManager telemetryManager = null;
    private final net.minecraft.client.multiplayer.ProfileKeyPairManager profileKeyPairManager = null;
    private final net.minecraft.client.multiplayer.chat.report.ReportingContext reportingContext = null;

    /** The attack key: the local player hits the entity under the crosshair. */
    public boolean startAttack() {
        if (!(hitResult instanceof net.minecraft.world.phys.EntityHitResult hit)) return false;
        gameMode.attack(player, hit.getEntity());
        return true;
    }

    /** The use key: the held item is used, and the key repeats no sooner than 4 ticks later. */
    public void startUseItem() {
        rightClickDelay = 4;
    }

    /** The per-user services for a session; offline (the launcher's), there are none. */
    private static com.mojang.authlib.minecraft.UserApiService createUserApiService(
            com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService authService, net.minecraft.client.main.GameConfig gameConfig) {
        return null;
    }

    private final User user = new User("Player", java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(java.nio.charset.StandardCharsets.UTF_8)), "", java.util.Optional.empty(), java.util.Optional.empty());

    public Minecraft() {
        instance = this;
        level = new ClientLevel();
        player = new LocalPlayer(level);
        player.setPos(0.5, 64, 0.5);
        level.addEntity(player);
    }

    private final GameNarrator narrator = new GameNarrator();

    public GameNarrator getNarrator() {
        return narrator;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public net.minecraft.client.renderer.texture.TextureManager getTextureManager() {
        return textureManager;
    }

    private final net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver =
            new net.minecraft.client.renderer.item.ItemModelResolver();

    public net.minecraft.client.renderer.item.ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.client.resources.model.sprite.AtlasManager atlasManager = new net.minecraft.client.resources.model.sprite.AtlasManager();

    public net.minecraft.client.resources.model.ModelManager getModelManager() {
        return modelManager;
    }

    public net.minecraft.client.resources.model.sprite.AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
        return net.minecraft.server.packs.resources.ResourceManager.CLASS_PATH;
    }

    /** The game version the launcher started. */
    public String getLaunchedVersion() {
        return "stand-in";
    }

    /** The launcher's offline session; the game holds it in a field that only a mixin accessor can replace. */
    public User getUser() {
        return user;
    }

    public net.minecraft.client.resources.server.DownloadedPackSource getDownloadedPackSource() {
        return downloadedPackSource;
    }

    public net.minecraft.client.sounds.SoundManager getSoundManager() {
        return soundManager;
    }

    public com.mojang.blaze3d.platform.Window getWindow() {
        return window;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs the task now on the game thread; from another thread it waits for the next tick or {@link #runTasks()}. */
    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public net.minecraft.client.multiplayer.ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(net.minecraft.client.multiplayer.ClientPacketListener connection) {
        this.connection = connection;
    }

    public net.minecraft.client.multiplayer.ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(net.minecraft.client.multiplayer.ServerData server) {
        this.currentServer = server;
    }

    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (rightClickDelay > 0) rightClickDelay--;
        runTasks();
        if (level != null) {
            gameRenderer.tick();
            level.tick();
        }
        pick(1.0F);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Renders one frame: the level, when there is one, and the GUI, through the game renderer. */
    public long renderFrame() {
        pick(deltaTracker.getGameTimeDeltaPartialTick(true));
        gameRenderer.render(deltaTracker, true);
        return ++frames;
    }

    /** Picks what the crosshair rests on; the stand-in keeps what the launcher's {@code target} word set. */
    private void pick(float partialTick) {
    }

    /** The entity the camera follows: the local player. */
    public net.minecraft.world.entity.Entity getCameraEntity() {
        return player;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }

    /** The launcher runs no single-player server, so the game never pauses. */
    public boolean isPaused() {
        return false;
    }

    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher =
            new net.minecraft.client.renderer.entity.EntityRenderDispatcher();

    public net.minecraft.client.renderer.entity.EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
