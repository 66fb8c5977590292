/*
 * Stand-in for the native call engine "callmodule" behind vulture.module.call.sdk.CallSdkJni (and
 * the audio entry points of vulture.module.call.nativemedia). The real engine (media, codecs, its
 * signalling stack) is not rebuilt. This one keeps a table of calls and plays the signalling part
 * with plain text messages that travel over the push socket (category 1), key=value pairs split
 * by ';':
 *   type=invite;to=<uri>;callmode=<CallMode>            sent when the app dials
 *   type=invite;from=<uri>;callmode=<CallMode>;name=<n>  received: an incoming call
 *   type=answer;to=<uri> / type=answer;from=<uri>         the call is taken (sent / received)
 *   type=bye;to=<uri> / type=bye;from=<uri>               the call ends (sent / received)
 * A device (uri "<id>@HARD") answers a call at once; a person (SOFT) answers when its answer
 * arrives. prepareCall hands out call indexes (1, 2, ...); each call's meeting id is
 * "meeting-<index>". The engine reports what happens through
 * CallSdkJni.onJniMessage(function, json), as the real one does: call states, incoming calls, the
 * layout of a connected call (one cell for the remote, no picture: no media flows), its request
 * for the microphone while connected, recording states. getStatistics gives the roster (each
 * call's remote and state) and the audio features the app set. A picture of a connected call's
 * source is one plain grey bitmap (BMP) of the received stream's size, which the app's provision
 * (setConfig, maxResolutionRx) sets. initSDK names the log file: the engine writes its own lines
 * (each command and each event it reports) and the app's "uilog" lines there; before that, to
 * stderr. Mute, camera control and the audio entry points are accepted and do nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <time.h>

#define MAX_CALLS 16
#define MAX_EVENTS 8
#define TEXT 512

enum { FREE, DIALING, OFFERING, CONNECTED };

struct call {
    int index, state, outgoing;
    char uri[64], mode[32], name[96], meeting[32];
};

struct event {
    const char *function;
    char json[TEXT * 2];
};

static struct call calls[MAX_CALLS];
static int next_index = 1;
static int audio_features;
static int rx_width = 640, rx_height = 360;
static FILE *log_file;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* One line of the engine's log, with the time, to the file initSDK named (else stderr). */
static void log_line(const char *what, const char *text)
{
    FILE *out = log_file ? log_file : stderr;
    struct timeval now;
    struct tm tm;
    char stamp[32];
    gettimeofday(&now, NULL);
    localtime_r(&now.tv_sec, &tm);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
    fprintf(out, "%s.%03d callmodule %s %s\n", stamp, (int) (now.tv_usec / 1000), what, text ? text : "");
    fflush(out);
}

/* Copies the JSON value of key (a string, unescaped, or a bare number/word) into out. */
static int json_get(const char *json, const char *key, char *out, size_t size)
{
    char pattern[64];
    const char *p;
    size_t n = 0;
    snprintf(pattern, sizeof pattern, "\"%s\":", key);
    if (!json || !(p = strstr(json, pattern)))
        return 0;
    p += strlen(pattern);
    while (*p == ' ')
        p++;
    if (*p == '"') {
        for (p++; *p && *p != '"' && n + 1 < size; p++) {
            if (*p == '\\' && p[1]) {
                p++;
                if (*p == 'u' && strlen(p) >= 5) {
                    char hex[5] = {p[1], p[2], p[3], p[4], 0};
                    out[n++] = (char) strtol(hex, NULL, 16);
                    p += 4;
                    continue;
                }
                out[n++] = *p == 'n' ? '\n' : *p == 't' ? '\t' : *p;
            } else {
                out[n++] = *p;
            }
        }
    } else {
        for (; *p && *p != ',' && *p != '}' && n + 1 < size; p++)
            out[n++] = *p;
    }
    out[n] = 0;
    return 1;
}

/* Copies the value of key in a signalling text "k=v;k=v" into out. */
static int sig_get(const char *text, const char *key, char *out, size_t size)
{
    size_t klen = strlen(key), n = 0;
    const char *p = text;
    while (p && *p) {
        if (strncmp(p, key, klen) == 0 && p[klen] == '=') {
            for (p += klen + 1; *p && *p != ';' && n + 1 < size; p++)
                out[n++] = *p;
            out[n] = 0;
            return 1;
        }
        p = strchr(p, ';');
        if (p)
            p++;
    }
    return 0;
}

static struct call *find_index(int index)
{
    for (int i = 0; i < MAX_CALLS; i++)
        if (calls[i].state != FREE && calls[i].index == index)
            return &calls[i];
    return NULL;
}

static struct call *find_uri(const char *uri)
{
    for (int i = 0; i < MAX_CALLS; i++)
        if (calls[i].state != FREE && strcmp(calls[i].uri, uri) == 0)
            return &calls[i];
    return NULL;
}

static struct call *new_call(int index)
{
    for (int i = 0; i < MAX_CALLS; i++) {
        if (calls[i].state == FREE) {
            memset(&calls[i], 0, sizeof calls[i]);
            calls[i].index = index;
            calls[i].state = DIALING;
            snprintf(calls[i].meeting, sizeof calls[i].meeting, "meeting-%d", index);
            return &calls[i];
        }
    }
    return NULL;
}

static int is_device(const char *uri)
{
    const char *at = strchr(uri, '@');
    return at && strcmp(at + 1, "HARD") == 0;
}

static struct event *add(struct event *ev, int *count, const char *function)
{
    if (*count >= MAX_EVENTS)
        return NULL;
    ev[*count].function = function;
    return &ev[(*count)++];
}

static void signal_out(struct event *ev, int *count, const char *type, const struct call *c)
{
    struct event *e = add(ev, count, "onCallMsgSendRequest");
    if (!e)
        return;
    if (strcmp(type, "invite") == 0)
        snprintf(e->json, sizeof e->json, "{\"message\":\"type=invite;to=%s;callmode=%s\"}", c->uri, c->mode);
    else
        snprintf(e->json, sizeof e->json, "{\"message\":\"type=%s;to=%s\"}", type, c->uri);
}

static void state(struct event *ev, int *count, const struct call *c, const char *s, const char *reason)
{
    struct event *e = add(ev, count, "onCallStateChanged");
    if (e)
        snprintf(e->json, sizeof e->json,
                 "{\"callIndex\":%d,\"state\":\"%s\",\"reason\":\"%s\",\"meetingId\":\"%s\",\"remoteURI\":\"%s\"}",
                 c->index, s, reason, c->meeting, c->uri);
}

/* The connected call's layout: one cell for the remote, landscape for a device. */
static void layout(struct event *ev, int *count, const struct call *c)
{
    struct event *e = add(ev, count, "onLayoutChanged");
    int device = is_device(c->uri);
    if (e)
        snprintf(e->json, sizeof e->json,
                 "{\"layoutIsLandscape\":%s,\"layoutInfos\":[{\"participantId\":%d,\"remoteType\":\"%s\","
                 "\"remoteName\":\"%s\",\"remoteID\":\"%s\",\"dataSourceID\":\"remote-%d\","
                 "\"layoutVideoState\":\"kLayoutStateReceived\"}]}",
                 device ? "true" : "false", c->index, device ? "HARD" : "SOFT", c->name, c->uri, c->index);
}

/* The engine asks the app for the microphone while a call is connected. */
static void audio(struct event *ev, int *count, const struct call *c, const char *function)
{
    struct event *e = add(ev, count, function);
    if (e)
        snprintf(e->json, sizeof e->json, "{\"sourceId\":\"local-audio-%d\"}", c->index);
}

static void connect_call(struct event *ev, int *count, struct call *c)
{
    c->state = CONNECTED;
    state(ev, count, c, "CALL_STATE_CONNECTED", "");
    layout(ev, count, c);
    audio(ev, count, c, "onAudioStreamRequested");
}

static void end_call(struct event *ev, int *count, struct call *c, const char *reason)
{
    if (c->state == CONNECTED)
        audio(ev, count, c, "onAudioStreamReleased");
    state(ev, count, c, "CALL_STATE_DISCONNECTED", reason);
    c->state = FREE;
}

/* A signalling message from the push socket. */
static void received(struct event *ev, int *count, const char *text)
{
    char type[16] = "", from[64] = "";
    struct call *c;
    sig_get(text, "type", type, sizeof type);
    sig_get(text, "from", from, sizeof from);
    if (strcmp(type, "invite") == 0 && from[0] && !find_uri(from) && (c = new_call(next_index++))) {
        struct event *e;
        c->state = OFFERING;
        snprintf(c->uri, sizeof c->uri, "%s", from);
        if (!sig_get(text, "callmode", c->mode, sizeof c->mode))
            snprintf(c->mode, sizeof c->mode, "CallMode_AudioVideo");
        sig_get(text, "name", c->name, sizeof c->name);
        if ((e = add(ev, count, "onIncommingCall")))
            snprintf(e->json, sizeof e->json,
                     "{\"callIndex\":%d,\"callInfo\":{\"callState\":\"CALL_STATE_OFFERING\",\"remoteName\":\"%s\","
                     "\"remoteURI\":\"%s\",\"peerType\":\"PeerType_Peer\",\"callMode\":\"%s\",\"caller\":false}}",
                     c->index, c->name, c->uri, c->mode);
    } else if ((c = find_uri(from))) {
        if (strcmp(type, "answer") == 0 && c->state == DIALING)
            connect_call(ev, count, c);
        else if (strcmp(type, "bye") == 0)
            end_call(ev, count, c, "HANGUP");
    }
}

/* Runs one command under the lock; returns the JSON answer (or NULL) and the events to report. */
static const char *command(const char *name, const char *args, struct event *ev, int *count, char *answer)
{
    char value[TEXT];
    struct call *c;
    int index = json_get(args, "callIndex", value, sizeof value) ? atoi(value) : -1;

    if (strcmp(name, "uilog") == 0) {
        log_line("uilog", args);
        return NULL;
    }
    log_line(name, NULL);
    if (strcmp(name, "initSDK") == 0) {
        FILE *f = json_get(args, "logPath", value, sizeof value) ? fopen(value, "a") : NULL;
        if (log_file)
            fclose(log_file);
        log_file = f;
        log_line("initSDK", args);
    } else if (strcmp(name, "setConfig") == 0) {
        /* The provision travels as a JSON string; its maxResolutionRx reads "640x360" or "640_360". */
        static char config[8192];
        int w, h;
        if (json_get(args, "config", config, sizeof config) && json_get(config, "maxResolutionRx", value, sizeof value)
            && sscanf(value, "%d%*[x_]%d", &w, &h) == 2 && w > 0 && h > 0 && w <= 4096 && h <= 4096) {
            rx_width = w;
            rx_height = h;
        }
        return NULL;
    }
    if (strcmp(name, "prepareCall") == 0) {
        sprintf(answer, "{\"callIndex\":%d}", next_index++);
        return answer;
    }
    if (strcmp(name, "makeCall") == 0) {
        if (find_index(index) || !(c = new_call(index)))
            return NULL;
        c->outgoing = 1;
        json_get(args, "uri", c->uri, sizeof c->uri);
        if (!json_get(args, "callmode", c->mode, sizeof c->mode))
            snprintf(c->mode, sizeof c->mode, "CallMode_AudioVideo");
        signal_out(ev, count, "invite", c);
        state(ev, count, c, "CALL_STATE_RINGBACK", "");
        if (is_device(c->uri))
            connect_call(ev, count, c);
    } else if (strcmp(name, "answerCall") == 0) {
        if (!(c = find_index(index)) || c->state != OFFERING)
            return NULL;
        if (json_get(args, "callmode", value, sizeof value))
            snprintf(c->mode, sizeof c->mode, "%s", value);
        signal_out(ev, count, "answer", c);
        connect_call(ev, count, c);
    } else if (strcmp(name, "dropCall") == 0) {
        if (!(c = find_index(index)))
            return NULL;
        signal_out(ev, count, "bye", c);
        end_call(ev, count, c, c->outgoing && c->state == DIALING ? "CANCEL" : "HANGUP");
    } else if (strcmp(name, "notifyCallMsgReceived") == 0) {
        if (json_get(args, "message", value, sizeof value))
            received(ev, count, value);
    } else if (strcmp(name, "requestLayoutInfo") == 0) {
        for (int i = 0; i < MAX_CALLS; i++)
            if (calls[i].state == CONNECTED)
                layout(ev, count, &calls[i]);
    } else if (strcmp(name, "changeCallMode") == 0) {
        if ((c = find_index(index)) && json_get(args, "callmode", value, sizeof value))
            snprintf(c->mode, sizeof c->mode, "%s", value);
    } else if (strcmp(name, "requestStartRecording") == 0 || strcmp(name, "requestStopRecording") == 0) {
        struct event *e;
        int start = strcmp(name, "requestStartRecording") == 0;
        if (!(c = find_index(index)) || c->state != CONNECTED)
            return NULL;
        json_get(args, "remoteUri", value, sizeof value);
        if (start && (e = add(ev, count, "onRecordingStateChanged")))
            snprintf(e->json, sizeof e->json, "{\"controlUri\":\"%s\",\"state\":\"RECORDING_STATE_STARTING\",\"reason\":\"\"}", value);
        if ((e = add(ev, count, "onRecordingStateChanged")))
            snprintf(e->json, sizeof e->json, "{\"controlUri\":\"%s\",\"state\":\"%s\",\"reason\":\"\"}", value,
                     start ? "RECORDING_STATE_ACTING" : "RECORDING_STATE_IDLE");
    } else if (strcmp(name, "mute") == 0) {
        if (!find_index(index))
            return NULL;
    } else if (strcmp(name, "getStatistics") == 0) {
        /* The roster: each call's remote and state; no media figures (no media flows). */
        static const char *names[] = {"free", "dialing", "offering", "connected"};
        size_t n = 0;
        int count = 0;
        value[0] = 0;
        for (int i = 0; i < MAX_CALLS; i++) {
            if (calls[i].state != FREE && n < sizeof value) {
                n += snprintf(value + n, sizeof value - n, "%s%s %s", count ? ", " : "", calls[i].uri, names[calls[i].state]);
                count++;
            }
        }
        snprintf(answer, 1024, "{\"layoutStatistics\":\"%s\",\"others\":\"calls: %d, audio features: %d\"}",
                 value, count, audio_features);
        return answer;
    } else if (strcmp(name, "setAudioFeature") == 0) {
        if (json_get(args, "audioFeature", value, sizeof value))
            audio_features = atoi(value);
    } else if (strcmp(name, "shutdownSdk") == 0) {
        memset(calls, 0, sizeof calls);
    } else {
        /* configuration, network, audio settings, camera control: accepted */
        return NULL;
    }
    strcpy(answer, "{\"result\":0}");
    return answer;
}

JNIEXPORT jstring JNICALL
Java_vulture_module_call_sdk_CallSdkJni_invokeSdk(JNIEnv *env, jclass cls, jstring name, jstring args)
{
    struct event ev[MAX_EVENTS];
    int count = 0;
    char answer[1024];
    const char *result = NULL;
    const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    const char *a = args ? (*env)->GetStringUTFChars(env, args, NULL) : NULL;
    if (n) {
        pthread_mutex_lock(&lock);
        result = command(n, a, ev, &count, answer);
        pthread_mutex_unlock(&lock);
    }
    if (n) (*env)->ReleaseStringUTFChars(env, name, n);
    if (a) (*env)->ReleaseStringUTFChars(env, args, a);

    /* The events go up after the lock is released, in the order they happened. */
    jmethodID up = (*env)->GetStaticMethodID(env, cls, "onJniMessage",
                                             "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    for (int i = 0; i < count; i++) {
        pthread_mutex_lock(&lock);
        log_line(ev[i].function, ev[i].json);
        pthread_mutex_unlock(&lock);
    }
    for (int i = 0; up && i < count; i++) {
        jstring f = (*env)->NewStringUTF(env, ev[i].function);
        jstring j = (*env)->NewStringUTF(env, ev[i].json);
        jobject r = (*env)->CallStaticObjectMethod(env, cls, up, f, j);
        if ((*env)->ExceptionCheck(env))
            (*env)->ExceptionClear(env);
        if (r) (*env)->DeleteLocalRef(env, r);
        (*env)->DeleteLocalRef(env, f);
        (*env)->DeleteLocalRef(env, j);
    }
    return result ? (*env)->NewStringUTF(env, result) : NULL;
}

/*
 * A picture of a connected call's source ("remote-<callIndex>", as the layout names it): a grey
 * 24-bit BMP of the received stream's size. No picture (NULL) for any other source.
 */
JNIEXPORT jbyteArray JNICALL
Java_vulture_module_call_sdk_CallSdkJni_takePictureBySourceId(JNIEnv *env, jclass cls, jstring sourceId)
{
    const char *id = sourceId ? (*env)->GetStringUTFChars(env, sourceId, NULL) : NULL;
    int index, connected = 0, w, h;
    struct call *c;
    pthread_mutex_lock(&lock);
    if (id && sscanf(id, "remote-%d", &index) == 1 && (c = find_index(index)) && c->state == CONNECTED)
        connected = 1;
    w = rx_width;
    h = rx_height;
    log_line("takePictureBySourceId", id);
    pthread_mutex_unlock(&lock);
    if (id)
        (*env)->ReleaseStringUTFChars(env, sourceId, id);
    if (!connected)
        return NULL;

    int row = (w * 3 + 3) & ~3, size = 54 + row * h;
    unsigned char *bmp = calloc(1, size);
    jbyteArray out = NULL;
    if (!bmp)
        return NULL;
    /* BITMAPFILEHEADER and BITMAPINFOHEADER, little-endian */
    unsigned int fields[][2] = {{2, size}, {10, 54}, {14, 40}, {18, w}, {22, h}, {34, row * h}};
    bmp[0] = 'B';
    bmp[1] = 'M';
    for (unsigned int i = 0; i < sizeof fields / sizeof fields[0]; i++)
        for (int b = 0; b < 4; b++)
            bmp[fields[i][0] + b] = (unsigned char) (fields[i][1] >> (8 * b));
    bmp[26] = 1;  /* planes */
    bmp[28] = 24; /* bits per pixel */
    memset(bmp + 54, 0x80, row * h);
    out = (*env)->NewByteArray(env, size);
    if (out)
        (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *) bmp);
    free(bmp);
    return out;
}

/* Audio: captured frames are taken and dropped; no remote audio is ever ready. */
JNIEXPORT void JNICALL
Java_vulture_module_call_nativemedia_NativeDataSourceManager_putAudioData(JNIEnv *env, jclass cls, jstring id,
                                                                          jbyteArray data, jint length, jint rate, jlong ts)
{
}

JNIEXPORT jint JNICALL
Java_vulture_module_call_nativemedia_NativeDataSourceManager_getAudioData(JNIEnv *env, jclass cls, jstring id,
                                                                          jbyteArray data, jint length, jint rate)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_vulture_module_call_nativemedia_NativeOpenSLESInput_nativeStart(JNIEnv *env, jclass cls, jstring id) {}
JNIEXPORT void JNICALL
Java_vulture_module_call_nativemedia_NativeOpenSLESInput_nativeStop(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL
Java_vulture_module_call_nativemedia_NativeOpenSLESInput_nativeSetMute(JNIEnv *env, jclass cls, jboolean mute) {}
JNIEXPORT void JNICALL
Java_vulture_module_call_nativemedia_NativeOpenSLESOutput_nativeStart(JNIEnv *env, jclass cls, jstring id) {}
JNIEXPORT void JNICALL
Java_vulture_module_call_nativemedia_NativeOpenSLESOutput_nativeStop(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL
Java_vulture_module_call_nativemedia_NativeOpenSLESOutput_nativeSetMute(JNIEnv *env, jclass cls, jboolean mute) {}
