/* Native part of com.rentario.bitern.System: hands a file descriptor to a Unix socket and closes descriptors. */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/un.h>

JNIEXPORT jint JNICALL Java_com_rentario_bitern_System_sendfd(JNIEnv *env, jclass cls, jint fd, jstring socket_path) {
    const char *path = (*env)->GetStringUTFChars(env, socket_path, NULL);
    struct sockaddr_un addr;
    memset(&addr, 0, sizeof(addr));
    addr.sun_family = AF_UNIX;
    strncpy(addr.sun_path, path, sizeof(addr.sun_path) - 1);
    (*env)->ReleaseStringUTFChars(env, socket_path, path);

    int sock = socket(AF_UNIX, SOCK_STREAM, 0);
    if (sock < 0) return -1;
    if (connect(sock, (struct sockaddr *) &addr, sizeof(addr)) < 0) {
        close(sock);
        return -1;
    }

    char dummy = '!';
    struct iovec iov = {.iov_base = &dummy, .iov_len = 1};
    char control[CMSG_SPACE(sizeof(int))];
    memset(control, 0, sizeof(control));
    struct msghdr msg = {0};
    msg.msg_iov = &iov;
    msg.msg_iovlen = 1;
    msg.msg_control = control;
    msg.msg_controllen = sizeof(control);
    struct cmsghdr *cmsg = CMSG_FIRSTHDR(&msg);
    cmsg->cmsg_level = SOL_SOCKET;
    cmsg->cmsg_type = SCM_RIGHTS;
    cmsg->cmsg_len = CMSG_LEN(sizeof(int));
    memcpy(CMSG_DATA(cmsg), &fd, sizeof(int));

    int sent = sendmsg(sock, &msg, 0);
    close(sock);
    return sent < 0 ? -1 : 0;
}

JNIEXPORT void JNICALL Java_com_rentario_bitern_System_jniclose(JNIEnv *env, jclass cls, jint fd) {
    close(fd);
}
