/*
 * Stands in for the engine's script, the node program that PinActivity boots from assets/node and
 * that is not part of this project. ShadowNodeRuntime runs one instance on the "node" thread and
 * hands it each request in turn. It keeps its state as engine.json under --data-dir (profiles with
 * the SHA-256 of their PIN secrets and their wrapped history key, the key ring's token, Tor and
 * update settings, held bridges, the options of create and unlock), so every answer follows from
 * the requests before it; the unlocked session lives only as long as the runtime. Key material goes
 * through NodeRuntime's hw* methods, as the engine's does. A pending update is the highest
 * <versionCode>.apk under <data-dir>/updates above --version-code.
 */
package chat.phoenician.stubs;

import chat.phoenician.engine.NodeRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EngineStandIn {
    // The networks this engine offers at create: id, label, on by default, delivery.
    private static final String[][] NETWORKS = {
        {"phoenician", "Phoenician", "true", "direct"},
        {"relay", "Relay network", "false", "relays"},
    };
    private static final Pattern UPDATE_FILE = Pattern.compile("(\\d+)\\.apk");
    private static final Pattern ADDRESS = Pattern.compile("\\[?[0-9A-Fa-f.:]+\\]?:\\d{1,5}");

    private final File stateFile;
    private final File updatesDir;
    private final long versionCode;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject state;
    // Whether the bundled Tor runs: fixed by the settings stored when the runtime started.
    private final boolean torActive;
    // The index of the unlocked profile, or -1 while locked.
    private int session = -1;

    public EngineStandIn(String[] args) throws Exception {
        String dataDir = null;
        long version = 0;
        for (String arg : args) {
            if (arg.startsWith("--data-dir=")) dataDir = arg.substring(11);
            else if (arg.startsWith("--version-code=")) version = Long.parseLong(arg.substring(15));
        }
        File dir = new File(dataDir);
        dir.mkdirs();
        stateFile = new File(dir, "engine.json");
        updatesDir = new File(dir, "updates");
        versionCode = version;
        state = stateFile.isFile()
            ? new JSONObject(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8))
            : new JSONObject();
        torActive = tor().optString("provider").equals("bundled");
    }

    // Answers one request with {"ok":true,"value":…} or {"ok":false,"error":"…"}.
    public String handle(String op, String arg, byte[] secret) {
        try {
            Object value;
            switch (op) {
                case "app:state": value = appState(); break;
                case "session:lock": session = -1; value = true; break;
                case "profile:create": value = create(args(arg), secret); break;
                case "profile:unlock": value = unlock(args(arg), secret); break;
                case "profile:change-credentials": value = changeCredentials(args(arg), secret); break;
                case "profile:rekey": value = rekey(args(arg), secret); break;
                case "profile:new-identity": value = newIdentity(secret); break;
                case "tor:read": value = torRead(); break;
                case "tor:write": value = torWrite(args(arg)); break;
                case "tor:bridge-set": value = bridgeSet(args(arg)); break;
                case "tor:bridge-remove": state.remove("bridges"); save(); value = true; break;
                case "updates:read": value = updatesRead(); break;
                case "updates:write": value = updatesWrite(args(arg)); break;
                default: throw new Refused("unknown op " + op);
            }
            return new JSONObject().put("ok", true).put("value", value).toString();
        } catch (Exception e) {
            String error = e instanceof Refused ? e.getMessage() : String.valueOf(e);
            return "{\"ok\":false,\"error\":" + JSONObject.quote(error) + "}";
        }
    }

    private Object appState() throws Exception {
        JSONArray profiles = profiles();
        JSONObject switches = state.optJSONObject("switches");
        JSONArray networks = new JSONArray();
        for (String[] n : NETWORKS) {
            boolean on = switches != null ? switches.optBoolean(n[0], Boolean.parseBoolean(n[2])) : Boolean.parseBoolean(n[2]);
            networks.put(new JSONObject().put("id", n[0]).put("label", n[1]).put("on", on).put("delivery", n[3]));
        }
        return new JSONObject()
            .put("unlocked", session >= 0)
            .put("hasProfiles", profiles.length() > 0)
            .put("profileCount", profiles.length())
            // A new identity leaves the create form up even while other profiles remain.
            .put("create", profiles.length() == 0 || state.optBoolean("create"))
            .put("screenLockAtUnlock", state.optBoolean("screenLockAtUnlock"))
            .put("networks", networks)
            .put("halves", new JSONArray().put("direct").put("tor"))
            .put("half", state.optString("half", "direct"));
    }

    // Secrets: join[s, s]. A fresh history key is wrapped, stored, then committed.
    private Object create(JSONObject args, byte[] secret) throws Exception {
        JSONArray hashes = new JSONArray();
        for (byte[] s : split(secret)) {
            String hash = sha256(s);
            if (findProfile(hash, true) >= 0) throw new Refused("PIN in use");
            if (!contains(hashes, hash)) hashes.put(hash);
        }
        byte[] ringToken = state.has("ring") ? null : newRing();
        byte[] token = NodeRuntime.hwWrap(randomBytes(32));
        if (token == null) throw new Refused("keystore unavailable");
        profiles().put(new JSONObject().put("secrets", hashes).put("history", hex(token)));
        applyOptions(args);
        state.remove("create");
        save();
        if (ringToken != null) NodeRuntime.hwRingCommit(ringToken);
        NodeRuntime.hwCommit(token);
        session = profiles().length() - 1;
        return true;
    }

    // Secret: s, a profile's PIN or its duress PIN. The history key is unwrapped and wrapped anew.
    private Object unlock(JSONObject args, byte[] secret) throws Exception {
        int index = findProfile(sha256(secret), true);
        if (index < 0) throw new Refused("incorrect PIN");
        if (NodeRuntime.hwRingUnwrap(unhex(state.getString("ring"))) == null) throw new Refused("key ring unavailable");
        JSONObject profile = profiles().getJSONObject(index);
        byte[] previous = unhex(profile.getString("history"));
        byte[] key = NodeRuntime.hwUnwrap(previous);
        if (key == null) throw new Refused("history key unavailable");
        byte[] token = NodeRuntime.hwWrap(key);
        if (token == null) throw new Refused("keystore unavailable");
        profile.put("history", hex(token));
        applyOptions(args);
        save();
        byte[] both = Arrays.copyOf(token, 168);
        System.arraycopy(previous, 0, both, 84, 84);
        NodeRuntime.hwCommit(both);
        session = index;
        return true;
    }

    // Secrets: join[current, new PIN or empty, new duress PIN or empty]; false = wrong current PIN.
    private Object changeCredentials(JSONObject args, byte[] secret) throws Exception {
        JSONObject profile = unlockedProfile();
        List<byte[]> parts = split(secret);
        if (!contains(profile.getJSONArray("secrets"), sha256(parts.get(0)))) return false;
        String pin = parts.get(1).length > 0 ? sha256(parts.get(1)) : null;
        String duress = parts.get(2).length > 0 ? sha256(parts.get(2)) : null;
        String mode = args.getString("duressMode");
        for (String hash : new String[] {pin, duress}) {
            int owner = hash == null ? -1 : findProfile(hash, true);
            if (owner >= 0 && owner != session) throw new Refused("PIN in use");
        }
        String normal = pin != null ? pin : profile.getJSONArray("secrets").getString(0);
        String kept = mode.equals("keep") ? profile.optString("duress", null) : mode.equals("set") ? duress : null;
        if (normal.equals(kept)) throw new Refused("the duress PIN must differ from the PIN");
        if (pin != null) profile.put("secrets", new JSONArray().put(pin));
        if (mode.equals("set")) profile.put("duress", duress);
        if (mode.equals("remove")) profile.remove("duress");
        save();
        return true;
    }

    // Secrets: N × [current, new PIN, new duress PIN or empty], one triple per profile; a new key
    // ring replaces the old. false = the triples don't match the profiles.
    private Object rekey(JSONObject args, byte[] secret) throws Exception {
        int count = args.getInt("profiles");
        List<byte[]> parts = split(secret);
        JSONArray profiles = profiles();
        if (count != profiles.length()) return false;
        String[] pins = new String[count];
        String[] duress = new String[count];
        LinkedHashSet<String> fresh = new LinkedHashSet<>();
        for (int t = 0; t < count; t++) {
            int index = findProfile(sha256(parts.get(t * 3)), false);
            if (index < 0 || pins[index] != null) return false;
            pins[index] = sha256(parts.get(t * 3 + 1));
            duress[index] = parts.get(t * 3 + 2).length > 0 ? sha256(parts.get(t * 3 + 2)) : null;
            if (!fresh.add(pins[index]) || (duress[index] != null && !fresh.add(duress[index]))) return false;
        }
        for (int i = 0; i < count; i++) {
            JSONObject profile = profiles.getJSONObject(i);
            profile.put("secrets", new JSONArray().put(pins[i]));
            if (duress[i] != null) profile.put("duress", duress[i]);
            else profile.remove("duress");
        }
        byte[] ringToken = count > 0 ? newRing() : null;
        state.put("screenLockAtUnlock", args.getBoolean("screenLock"));
        save();
        if (ringToken != null) NodeRuntime.hwRingCommit(ringToken);
        return true;
    }

    // Secret: s, the unlocked profile's PIN. Drops that profile and locks; false = wrong PIN, an
    // object = done.
    private Object newIdentity(byte[] secret) throws Exception {
        JSONObject profile = unlockedProfile();
        if (!contains(profile.getJSONArray("secrets"), sha256(secret))) return false;
        profiles().remove(session);
        session = -1;
        state.put("create", true);
        save();
        return new JSONObject();
    }

    private Object torRead() throws Exception {
        JSONArray bridges = state.optJSONArray("bridges");
        LinkedHashSet<String> kinds = new LinkedHashSet<>();
        for (int i = 0; bridges != null && i < bridges.length(); i++) kinds.add(bridgeKind(bridges.getString(i)));
        JSONObject pasted = new JSONObject().put("count", bridges == null ? 0 : bridges.length()).put("kinds", new JSONArray(kinds));
        return new JSONObject().put("available", true).put("active", torActive).put("settings", tor()).put("pasted", pasted);
    }

    private Object torWrite(JSONObject args) throws Exception {
        JSONObject settings = args.getJSONObject("settings");
        JSONObject stored = tor();
        for (String key : new String[] {"provider", "bridge", "keepState"}) {
            if (settings.has(key)) stored.put(key, settings.get(key));
        }
        state.put("tor", stored);
        save();
        return true;
    }

    // {"text": bridge lines}; every non-blank line must be a bridge line.
    private Object bridgeSet(JSONObject args) throws Exception {
        JSONArray bridges = new JSONArray();
        for (String line : args.optString("text").split("\n")) {
            if (line.trim().isEmpty()) continue;
            if (bridgeKind(line) == null) throw new Refused("not a bridge line: " + line.trim());
            bridges.put(line.trim());
        }
        if (bridges.length() == 0) throw new Refused("no bridge lines");
        state.put("bridges", bridges);
        save();
        return true;
    }

    // {"settings":{"on":…}} with "pending":{path, sha256, size, versionCode} while one waits.
    private Object updatesRead() throws Exception {
        JSONObject value = new JSONObject();
        boolean on = state.optBoolean("updates");
        value.put("settings", new JSONObject().put("on", on));
        File[] files = updatesDir.listFiles();
        File best = null;
        long bestCode = versionCode;
        for (int i = 0; on && files != null && i < files.length; i++) {
            Matcher m = UPDATE_FILE.matcher(files[i].getName());
            if (m.matches() && Long.parseLong(m.group(1)) > bestCode) {
                best = files[i];
                bestCode = Long.parseLong(m.group(1));
            }
        }
        if (best != null) {
            byte[] data;
            try (FileInputStream in = new FileInputStream(best)) {
                data = in.readAllBytes();
            }
            value.put("pending", new JSONObject().put("path", best.getPath()).put("sha256", sha256(data))
                .put("size", data.length).put("versionCode", bestCode));
        }
        return value;
    }

    // {"settings":{"on":bool}}
    private Object updatesWrite(JSONObject args) throws Exception {
        state.put("updates", args.getJSONObject("settings").getBoolean("on"));
        save();
        return true;
    }

    // Options of create and unlock: the network switches, the half, the notice.
    private void applyOptions(JSONObject args) throws Exception {
        for (String key : new String[] {"switches", "half", "notice"}) {
            if (args.has(key)) state.put(key, args.get(key));
        }
    }

    // A fresh ring key, wrapped; its token is stored now and committed once saved.
    private byte[] newRing() throws Exception {
        byte[] token = NodeRuntime.hwRingWrap(randomBytes(32));
        if (token == null) throw new Refused("keystore unavailable");
        state.put("ring", hex(token));
        return token;
    }

    private JSONObject unlockedProfile() throws Exception {
        if (session < 0) throw new Refused("locked");
        return profiles().getJSONObject(session);
    }

    // The profile whose PIN (or, with duress, duress PIN) has this hash, or -1.
    private int findProfile(String hash, boolean duress) throws Exception {
        JSONArray profiles = profiles();
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject profile = profiles.getJSONObject(i);
            if (contains(profile.getJSONArray("secrets"), hash) || (duress && hash.equals(profile.optString("duress")))) return i;
        }
        return -1;
    }

    private JSONArray profiles() throws Exception {
        if (!state.has("profiles")) state.put("profiles", new JSONArray());
        return state.getJSONArray("profiles");
    }

    private JSONObject tor() throws Exception {
        JSONObject tor = state.optJSONObject("tor");
        return tor != null ? tor : new JSONObject().put("provider", "bundled").put("bridge", "none").put("keepState", true);
    }

    private void save() throws IOException {
        File temp = new File(stateFile.getPath() + ".tmp");
        Files.write(temp.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        if (!temp.renameTo(stateFile)) throw new IOException("can't save " + stateFile);
    }

    private JSONObject args(String arg) throws Exception {
        return arg.isEmpty() ? new JSONObject() : new JSONObject(arg);
    }

    // "Bridge" may lead; then an address (vanilla) or a transport name and an address.
    private static String bridgeKind(String line) {
        String[] words = line.trim().split("\\s+");
        int i = words[0].equalsIgnoreCase("bridge") ? 1 : 0;
        if (words.length <= i) return null;
        if (ADDRESS.matcher(words[i]).matches()) return "vanilla";
        if (words.length > i + 1 && words[i].matches("[a-z0-9_]+") && ADDRESS.matcher(words[i + 1]).matches()) return words[i];
        return null;
    }

    // ActivityMessages.joinSecrets framing: per secret a 4-byte big-endian length, then its bytes.
    private static List<byte[]> split(byte[] joined) {
        List<byte[]> secrets = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(joined);
        while (buffer.hasRemaining()) {
            byte[] secret = new byte[buffer.getInt()];
            buffer.get(secret);
            secrets.add(secret);
        }
        return secrets;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) return true;
        }
        return false;
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String sha256(byte[] data) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) builder.append(String.format("%02x", b));
        return builder.toString();
    }

    private static byte[] unhex(String text) {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        return data;
    }

    // A refusal whose message is the reply's error.
    private static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }
}
