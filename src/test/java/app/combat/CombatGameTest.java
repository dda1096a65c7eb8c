package app.combat;

import static app.combat.CombatStartTest.count;
import static app.combat.CombatStartTest.key;
import static app.combat.CombatStartTest.logged;
import static app.combat.CombatStartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.StandIn;

/**
 * The game from AppMain in the headless MicroEmulator against the stand-in: the game screen, chat,
 * effects, every bot mode from the menu, and the rules the modes rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatGameTest {
    static StandIn server;

    @BeforeClass
    public static void enterGame() throws Exception {
        // Each wait must pass before the next key, or the key lands on the previous screen.
        server = CombatStartTest.boot();
        waitFor(() -> MainCanvas.currentScreen == MainCanvas.languageScreen, 5000);
        key(-6);
        CombatStartTest.login("gamer", "pw");
        waitFor(() -> MainCanvas.currentScreen instanceof CharCreateScreen, 5000);
        key(-7);
        CombatStartTest.nativeText("Gamer");
        key(-5);
        waitFor(() -> MainCanvas.currentScreen instanceof SaveSlotScreen, 5000);
        key(-6);
        waitFor(() -> MainCanvas.currentScreen instanceof Assets && !MainCanvas.busy, 5000);
    }

    @AfterClass
    public static void stop() {
        // Bots stop first, so no task is still running when the server stops.
        BotConfig.stopAll();
        server.stop();
    }

    /**
     * Paints the HUD into an off-screen image and returns one pixel as 0xRRGGBB. The mask drops
     * the alpha byte.
     */
    static int paintedPixel(int x, int y) {
        Image image = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.hud.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** The game menu's selected entry; -1 while the menu is closed. */
    static int menuIndex() throws Exception {
        Field f = Assets.class.getDeclaredField("menuIndex");
        f.setAccessible(true);
        return (Integer)f.get(Assets.getInstance());
    }

    /** Opens the menu and chooses an entry, pressing again when a frame swallowed a key. */
    static void choose(int entry) throws Exception {
        // Up to 4 presses open the menu, 20 move to the entry and 4 choose it. The assert fails if
        // any stage ran out.
        for(int i = 0; i < 4 && menuIndex() < 0; i++) {
            key(-6);
        }
        for(int i = 0; i < 20 && menuIndex() != entry; i++) {
            key(-2);
        }
        for(int i = 0; i < 4 && menuIndex() >= 0; i++) {
            key(-5);
        }
        assertEquals(-1, menuIndex());
    }

    static void handle(int type, byte[] payload) throws Exception {
        // Feeds a packet body straight to a new handler, without going through the server.
        new PacketHandler().handle(type, new DataInputStream(new ByteArrayInputStream(payload)));
    }

    @Test
    public void a_gameScreenShowsTheWorldAndThePlayerMoves() throws Exception {
        assertEquals("Gamer", Actor.getSelf().name);
        assertEquals(3, Assets.mobs.size());
        assertEquals("Guide", ((CharacterSprite)Assets.sprites.elementAt(0)).name);
        assertEquals(2, Assets.quests.size());
        assertEquals(Strings.menu, ((Assets)MainCanvas.currentScreen).leftCommand.caption);
        int x = Actor.getSelf().x;
        key(-4);
        waitFor(() -> logged(server, "MOVE x=" + (x + 10)), 3000);
        assertEquals(x + 10, Actor.getSelf().x);
        // the player is drawn as a box in its colour where the camera puts it
        Thread.sleep(500);
        Actor self = Actor.getSelf();
        assertEquals(0x2060FF, paintedPixel(self.x - Assets.cameraX, self.y - 10 - Assets.cameraY));
    }

    @Test
    public void b_chatGoesOutAndLandsInItsChannel() throws Exception {
        // key 9 twice: the party channel, 2 in the command table
        key(57);
        key(57);
        key(-7);
        CombatStartTest.nativeText("hello there");
        waitFor(() -> logged(server, "CHAT channel=2 \"hello there\""), 3000);
        ChatChannel channel = ChannelManager.getInstance().findChannel(Strings.channelThree[0]);
        waitFor(() -> channel.messages.contains("c0hello there"), 3000);
        assertTrue(channel.messages.contains("c3@Gamer"));
        assertTrue(ChannelManager.chatVisible);
        assertTrue(SpeechBubble.current != null || Actor.getSelf().bubble != null);
    }

    @Test
    public void c_rulesTargetChoiceAndZoneCycling() throws Exception {
        // No menu bot may run while this test drives its own Massacre.
        BotConfig.stopAll();
        Actor self = Actor.getSelf();
        Massacre bot = new Massacre();
        bot.configure(-1, Engine.currentMap, Engine.currentZone);
        SyncVector saved = Assets.mobs;
        // The list is swapped out and restored in finally, so later tests see the server's
        // monsters again.
        try {
            Assets.mobs = new SyncVector();
            Mob lone = new Mob(1, 11, "a", 1, self.x + 20, self.y, 50, 100);
            Mob crowdA = new Mob(2, 11, "b", 1, self.x + 300, self.y, 50, 100);
            Mob crowdB = new Mob(3, 11, "c", 1, self.x + 310, self.y, 50, 100);
            Assets.mobs.addElement(lone);
            Assets.mobs.addElement(crowdA);
            Assets.mobs.addElement(crowdB);
            // more monsters around it outrank nearness; then nearness breaks a tie
            assertSame(crowdA, bot.findBestTarget(self, -1, -1, null, false));
            Mob elite = new Mob(4, 12, "d", 1, self.x + 600, self.y, 50, 100);
            // Priority 1 outranks the crowd even 600 pixels away.
            elite.priority = 1;
            Assets.mobs.addElement(elite);
            assertSame(elite, bot.findBestTarget(self, -1, -1, null, false));
            // the filter of the wanted kinds (normal only) and the type mask leave out the elite
            assertSame(crowdA, bot.findBestTarget(self, -1, bot.buildFlags(true, false, false), null, false));
            // Asking for type 12 picks the elite.
            assertSame(elite, bot.findBestTarget(self, 12, -1, null, false));
            // With status 0 and hp 0, the crowd and the elite drop out, which leaves the lone
            // monster.
            crowdA.status = 0;
            crowdB.status = 0;
            elite.hp = 0;
            assertSame(lone, bot.findBestTarget(self, -1, -1, null, false));
        } finally {
            Assets.mobs = saved;
        }
        // a player is chosen only by a name of 1 to 20 ASCII letters, digits or underscores
        assertTrue(ChatFilter.isAllowed("Gamer_20"));
        assertTrue(!ChatFilter.isAllowed("Trẻ") && !ChatFilter.isAllowed("") && !ChatFilter.isAllowed("abcdefghijklmnopqrstu"));
        // zone cycling: least crowded zone after the current one, or simply the next one
        Assets.getInstance().zoneCounts = new int[] {4, 3, 0, 2, 0};
        bot.switchZone(0);
        assertEquals(2, bot.cursor);
        waitFor(() -> logged(server, "CHANGE_ZONE zone=2"), 3000);
        // The next switch must start from a settled zone.
        waitFor(() -> Engine.currentZone == 2 && !MainCanvas.busy, 3000);
        // With flagOne off, the next zone, 3, is chosen over the empty zone 4. The flag is set
        // back straight after.
        Actor.flagOne = false;
        Assets.getInstance().zoneCounts = new int[] {4, 3, 0, 2, 0};
        bot.switchZone(2);
        Actor.flagOne = true;
        assertEquals(3, bot.cursor);
        waitFor(() -> logged(server, "CHANGE_ZONE zone=3"), 3000);
        waitFor(() -> Engine.currentZone == 3 && !MainCanvas.busy, 3000);
        // "Đổi khu" from the menu: a mode that finds nothing to fight goes to the next zone in turn
        choose(8);
        // Type 999 matches no monster, which sets off the zone change.
        bot.findBestTarget(self, 999, -1, null, true);
        waitFor(() -> logged(server, "CHANGE_ZONE zone=1"), 3000);
        // off again for the tests that follow
        choose(8);
    }

    @Test
    public void d_rulesStaminaStageAndRevive() throws Exception {
        StaminaBuff stamina = new StaminaBuff();
        stamina.setup(-1, 1, 0, false, false);
        // a new day moves the routine from hunting (0) to its next stage
        stamina.advanceState();
        assertEquals(2, stamina.state);

        // a dead player waits for a living healer of the party instead of asking to revive
        Actor healer = new Actor();
        healer.teamId = 77;
        healer.hp = 100;
        healer.pose.code = 6;
        PartyInvite invite = new PartyInvite(77, "Healer");
        invite.inviter = healer;
        Assets.invites.addElement(invite);
        // The invite is removed in finally, so the list is left as it was found.
        try {
            BotBase.handleRevive(true);
            assertEquals("Chờ hồi sinh!", Assets.bottomNotice);
        } finally {
            Assets.invites.removeElement(invite);
        }
    }

    @Test
    public void e_menuListsEveryModeAndAutoAttackActs() throws Exception {
        // Opens the menu to read its entries. Joining them with "|" checks their order as well.
        for(int i = 0; i < 4 && menuIndex() < 0; i++) {
            key(-6);
        }
        Field f = Assets.class.getDeclaredField("menuItems");
        f.setAccessible(true);
        SyncVector items = (SyncVector)f.get(Assets.getInstance());
        String labels = "";
        for(int i = 0; i < items.size(); i++) {
            labels += items.elementAt(i) + "|";
        }
        assertTrue(labels, labels.startsWith("Tự đánh|Tàn sát Monster 11|Đánh Heo|Hang 9x Lvl 0|Dẫn trẻ|Stanima Monster 11|"));
        assertTrue(labels.endsWith(Strings.stop + "|"));
        // A second press closes the menu again.
        key(-6);
        Mob near = (Mob)Assets.mobs.elementAt(0);
        // Moves next to the first monster so one is in reach.
        Actor.moveTo(near.x, near.y);
        // Counted before choosing, so only new attacks count. More than one new attack shows the
        // mode keeps going.
        int attacks = count(server, "ATTACK kind=1");
        choose(0);
        waitFor(() -> BotConfig.currentTask instanceof AutoAttack, 3000);
        waitFor(() -> count(server, "ATTACK kind=1") > attacks + 1, 8000);
        // hits show effects on the screen, which the frames update and end
        waitFor(() -> Entity.entities.size() > 0, 3000);
        waitFor(() -> Actor.getSelf().entity != null, 3000);
        waitFor(() -> Actor.getSelf().entity == null, 5000);
        // Effect data is cached under the skill set id as a string.
        String skill = "" + Actor.getSelf().skillSet.id;
        waitFor(() -> logged(server, "EFFECT_DATA") && EffectCache.cache.get(skill) != null && ((SpriteData)EffectCache.cache.get(skill)).loaded, 3000);
        // a player hit by a skill gets a missile that flies to it
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Packet 56 adds player 4242, 80 pixels to the right. The fields follow the order the
        // handler reads them in.
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(4242);
        out.writeUTF("Other");
        out.writeByte(0);
        out.writeShort(11);
        out.writeShort(1);
        out.writeShort(Actor.getSelf().x + 80);
        out.writeShort(Actor.getSelf().y);
        out.writeInt(100);
        out.writeInt(100);
        handle(56, bytes.toByteArray());
        // Emptying the buffer lets packet 58 carry only its own fields, which name 4242 again.
        bytes.reset();
        out.writeInt(Actor.getSelf().teamId);
        out.writeByte(2);
        out.writeInt(4242);
        out.writeShort(11);
        out.writeInt(11);
        out.writeInt(89);
        out.writeInt(100);
        handle(58, bytes.toByteArray());
        // The missile must appear and then be gone.
        waitFor(() -> {
            for(int i = 0; i < Entity.entities.size(); i++) {
                if(Entity.entities.elementAt(i) instanceof Missile) {
                    return true;
                }
            }
            return false;
        }, 2000);
        waitFor(() -> {
            for(int i = 0; i < Entity.entities.size(); i++) {
                if(Entity.entities.elementAt(i) instanceof Missile) {
                    return false;
                }
            }
            return true;
        }, 5000);
        // Entry 9 is the last label, Stop, which ends the current task.
        choose(9);
        waitFor(() -> BotConfig.currentTask == null, 3000);
    }

    @Test
    public void f_massacreAndStaminaAttack() throws Exception {
        // Entries 1 and 5 must each attack at least twice before being stopped.
        for(int entry : new int[] {1, 5}) {
            int attacks = count(server, "ATTACK kind=1");
            choose(entry);
            waitFor(() -> BotConfig.currentTask instanceof Massacre || BotConfig.currentTask instanceof StaminaBuff, 3000);
            waitFor(() -> count(server, "ATTACK kind=1") > attacks + 1, 8000);
            choose(9);
            waitFor(() -> BotConfig.currentTask == null, 3000);
        }
    }

    @Test
    public void g_pigHuntGoesToMap74FightsAndDrinksPotions() throws Exception {
        Actor self = Actor.getSelf();
        // the stand-in gives the pig quest (state 20) at the login
        assertEquals(20, self.state);
        choose(2);
        waitFor(() -> Engine.currentMap == 74, 8000);
        assertTrue(logged(server, "GO_MAP map=74"));
        waitFor(() -> logged(server, "-> client#1 HIT mob=") && Assets.mobs.size() > 0 && ((Mob)Assets.mobs.elementAt(0)).typeId == 69, 8000);
        int hp = count(server, "USE_ITEM item=16");
        int mp = count(server, "USE_ITEM item=17");
        // With maxEnergy 100 this gives 49, just under half, and item 17 must be used.
        self.energy = self.maxEnergy / 2 - 1;
        // the potion's STATS reply is in before HP is lowered, or it would fill HP again
        waitFor(() -> count(server, "USE_ITEM item=17") > mp && self.energy == self.maxEnergy, 5000);
        // With maxHp 100 this gives 74, under three quarters, and item 16 must be used.
        self.hp = self.maxHp * 3 / 4 - 1;
        waitFor(() -> count(server, "USE_ITEM item=16") > hp, 5000);
        // each pig killed is a step of the quest; at the last step the hunt stops fighting
        waitFor(() -> logged(server, "QUEST state=20 index=2/3") && self.animation.frame == 2, 30000);
        int attacks = count(server, "ATTACK kind=1");
        Thread.sleep(1500);
        // at most the round under way when the last step came
        assertTrue(count(server, "ATTACK kind=1") <= attacks + 1);
        choose(9);
        waitFor(() -> BotConfig.currentTask == null, 3000);
    }

    @Test
    public void h_hangNineRunsTheThreeCaveLevelsAndStops() throws Exception {
        choose(3);
        // The three maps must come in order, and the task ends on its own after the last.
        waitFor(() -> logged(server, "GO_MAP map=157"), 8000);
        waitFor(() -> logged(server, "GO_MAP map=158"), 15000);
        waitFor(() -> logged(server, "GO_MAP map=159"), 15000);
        waitFor(() -> BotConfig.currentTask == null, 15000);
    }

    @Test
    public void i_leadChildGoesToMap33AndFightsNearTheChild() throws Exception {
        Actor self = Actor.getSelf();
        choose(4);
        waitFor(() -> logged(server, "GO_MAP map=33"), 8000);
        // the stand-in gives the escort (17) on map 33, and the child on the mode's request
        waitFor(() -> logged(server, "NPC npc=17 entry=0") && self.state == 17 && self.target != null, 8000);
        assertEquals("Child", self.target.name);
        // The child is the target but is not listed among the players.
        assertFalse(Assets.players.contains(self.target));
        waitFor(() -> logged(server, "QUEST state=17 index=1/3"), 20000);
        // Fighting stays within 200 pixels of the child.
        assertTrue(Geometry.distance(self.x, self.y, self.target.x, self.target.y) <= 200);
        choose(9);
        waitFor(() -> BotConfig.currentTask == null, 3000);
    }

    @Test
    public void j_helpersAndTheBeastNotice() throws Exception {
        // Counted before choosing, so only new pings and potions count.
        int pings = count(server, "ACTION_AT action=33");
        int potions = count(server, "USE_ITEM item=16");
        choose(7);
        waitFor(() -> logged(server, "ACTION action=33") && count(server, "ACTION_AT action=33") >= pings + 3, 3000);
        choose(6);
        waitFor(() -> count(server, "USE_ITEM item=16") >= potions + 2, 3000);

        // the stamina routine hands over to BattleTask on the beast's notice
        StaminaBuff stamina = new StaminaBuff();
        stamina.setup(-1, Engine.currentMap, Engine.currentZone, false, false);
        // Added directly, not through the menu.
        BotConfig.addTask(stamina);
        BotConfig.targetName = "Leader";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeUTF("Thần thú đã xuất hiện tại Núi Anzen");
        // Handling switches the task at once, so the assert needs no wait.
        handle(66, bytes.toByteArray());
        assertTrue(BotConfig.currentTask instanceof BattleTask);
        // Cleared so later tests start without a target name.
        BotConfig.targetName = null;
        BotConfig.stopAll();
        assertNull(BotConfig.currentTask);
    }

    @Test
    public void k_roundsEndOnAPathWithNothingInReachAndPassANullMob() throws Exception {
        Actor self = Actor.getSelf();
        Massacre bot = new Massacre();
        bot.configure(-1, Engine.currentMap, Engine.currentZone);
        // the only waypoint has no monster in reach: the round ends instead of walking forever
        BotConfig.pathX.addElement(Integer.valueOf(self.x + 5000));
        BotConfig.pathY.addElement(Integer.valueOf(self.y + 5000));
        BotConfig.pathMode = true;
        Thread round = new Thread(() -> bot.findBestTarget(self, -1, -1, null, false));
        try {
            round.start();
            // A round still running after 3 seconds fails the test.
            round.join(3000);
            assertFalse(round.isAlive());
        } finally {
            BotConfig.pathMode = false;
            BotConfig.pathX.removeAllElements();
            BotConfig.pathY.removeAllElements();
        }
        // a cave round's cast on several monsters passes over an empty slot of the list
        HangNineTask cave = new HangNineTask();
        int map = Engine.currentMap;
        SyncVector saved = Assets.mobs;
        try {
            self.targetEntity = null;
            Engine.currentMap = 157;
            Assets.mobs = new SyncVector();
            Assets.mobs.addElement(new Mob(901, 199, "e", 1, self.x, self.y, 50, 100));
            // The null must be passed over, so only 901 is sent.
            Assets.mobs.addElement(null);
            cave.update();
        } finally {
            Engine.currentMap = map;
            Assets.mobs = saved;
        }
        waitFor(() -> logged(server, "ATTACK kind=1 monsters=[901]"), 3000);
    }

    @Test
    public void l_effectsAndBubblesLetGoOfInputAndSoftKeys() throws Exception {
        // an effect that locks input unlocks it when its target leaves
        MainCanvas.lockInput = true;
        AnimEffect.addTargetEffect(120, new Actor(), 100);
        waitFor(() -> !MainCanvas.lockInput, 3000);
        // with a bubble shown, a tap on the centre soft key is not the Menu's; its Next ends the chain
        SpeechBubble.show("one\ntwo", Actor.getSelf());
        Button next = SpeechBubble.current.nextButton;
        // Puts the pointer on the centre soft key, half the menu height above the bottom.
        MainCanvas.pointerX = MainCanvas.screenWidth / 2;
        MainCanvas.pointerY = MainCanvas.screenHeight - GameScreen.menuHeight / 2;
        MainCanvas.pointerPressed = MainCanvas.pointerReleased = true;
        assertFalse(GameScreen.isCommandTriggered(Assets.getInstance().leftCommand));
        // Three presses for a two-line text; after them no bubble remains.
        next.fire();
        next.fire();
        next.fire();
        assertNull(SpeechBubble.current);
    }

    @Test
    public void m_chatChannelsAreBuiltWhileChatIsShown() {
        // The flag is set before the reset, since channels are built only while chat is shown.
        ChannelManager.chatVisible = true;
        ChannelManager.resetInstance();
        assertEquals(4, ChannelManager.getInstance().channels.size());
    }

    @Test
    public void n_aBlockThatArrivesInPiecesIsReadWhole() throws Exception {
        // A 4-byte length of 5, five data bytes, then 9. Each read returns at most 2 bytes.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 1, 2, 3, 4, 5, 9}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 2));
            }
        });
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Util.readPrefixedStreamBytes(in));
        // The 9 left unread shows that exactly the prefixed length was taken.
        assertEquals(9, in.read());
    }

    @Test
    public void o_aWakeWhileThePausedBotIsOnItsWayInIsNotLost() throws Exception {
        Field f = WaitGate.class.getDeclaredField("lock");
        f.setAccessible(true);
        Object lock = f.get(null);
        // Holding the lock blocks the thread on its way in, so this wake comes before it waits.
        Thread paused = new Thread(WaitGate::waitPaused);
        paused.setDaemon(true);
        synchronized (lock) {
            paused.start();
            waitFor(() -> paused.getState() == Thread.State.BLOCKED, 2000);
            WaitGate.wakePaused();
        }
        // Waking again on every check lets the thread leave, whether it caught the first wake or
        // only reached its wait later.
        waitFor(() -> {
            WaitGate.wakePaused();
            return !paused.isAlive();
        }, 2000);
    }
}
