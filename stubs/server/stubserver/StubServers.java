/* Starts the stand-in servers (stubs/) on this machine, where the address setting -Dpeidu.host
 * points the app: the HTTP API with its files (port 80), FTP (PDConfig.FTP_PORT) and the
 * conference server (3004, 8096), with their starting data. The tests call the getters; `main` runs
 * them until stopped. */
package stubserver;

import com.wt.peidu.common.configs.PDConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * api() makes one temporary folder, seeds it and the API's data, then starts FTP on that same
 * folder, so uploaded files and seeded photos are served from one place. It also passes each
 * seeded teacher's roomId and name to the conference server's addRoom. Each getter creates its
 * server once under the class lock and keeps it for the process, and ftp() stays null until api()
 * has run. Seed pictures are one-colour PNGs made in code: unfiltered 8-bit RGB rows deflated into
 * one IDAT chunk, each chunk framed by its big-endian length and a CRC-32 of its type and data.
 */
public final class StubServers {

    public static final String HOST = "127.0.0.1";
    private static ConferenceServer sConference;
    private static ApiServer sApi;
    private static FtpStub sFtp;

    private StubServers() {
    }

    public static synchronized ConferenceServer conference() throws Exception {
        if (sConference == null) {
            sConference = new ConferenceServer(HOST, 3004, 8096, PDConfig.CONFERENCE_SERVICE_ID,
                    PDConfig.CONFERENCE_SERVICE_KEY);
            sConference.start();
        }
        return sConference;
    }

    /** The API server, with the FTP server writing into the files it serves. */
    public static synchronized ApiServer api() throws Exception {
        if (sApi == null) {
            File files = Files.createTempDirectory("peidu-stub").toFile();
            sApi = new ApiServer(HOST, 80, files);
            seed(sApi, files);
            sApi.start();
            sFtp = new FtpStub(HOST, PDConfig.FTP_PORT, PDConfig.FTP_USERNAME, PDConfig.FTP_PASSWORD, files);
            sFtp.start();
            for (Map<String, Object> teacher : sApi.teachers) {
                conference().addRoom((String) teacher.get("roomId"), (String) teacher.get("name"));
            }
        }
        return sApi;
    }

    /** The FTP server, once api() has started it. */
    public static FtpStub ftp() {
        return sFtp;
    }

    private static void seed(ApiServer api, File files) throws IOException {
        Map<String, Object> student = api.addStudent("13800000001", "123456", "小明", "7", "1");
        student.put("leftTime", "3600");
        student.put("usedTime", "1800");
        api.addStudent("13800000002", "123456", "小红", "3", "2").put("leftTime", "7200");
        Map<String, Object> wang = api.addTeacher("王老师", "2", "1", "5", 1, 0);
        api.addTeacher("李老师", "1", "2", "4", 1, 3);
        api.addTeacher("张老师", "3", "3", "3", 0, 0);
        api.addTeacher("赵老师", "2", "5", "2", 1, 5);
        Map<String, Object> liu = api.addTeacher("刘老师", "1", "1", "1", 1, 1);
        api.refusing.put((String) ApiServer.user(liu).get("id"), "老师正在休息，请稍后再来");
        int color = 0x1e88e5;
        for (Map<String, Object> teacher : api.teachers) {
            write(files, (String) ApiServer.user(teacher).get("photo"), png(48, 48, color += 0x201008));
        }
        for (int i = 1; i <= 2; i++) {
            write(files, "/files/loop" + i + ".png", png(320, 120, i == 1 ? 0xfb8c00 : 0x43a047));
            write(files, "/pages/" + i + ".html", ("<html><body><h1>活动 " + i + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            api.loopPictures.add(ApiServer.map("id", "p" + i, "pictureUrl", api.url("/files/loop" + i + ".png"),
                    "linkUrl", api.url("/pages/" + i + ".html")));
        }
        write(files, "/apk/peidu.apk", new byte[4096]);
        int[][] goods = {{60, 30}, {120, 55}, {300, 120}, {600, 220}};
        for (int[] item : goods) {
            api.goods.add(ApiServer.map("id", api.newId(), "name", item[0] + "分钟套餐", "price", (double) item[1],
                    "value", item[0], "goodsType", "0", "intro", "在线答疑" + item[0] + "分钟"));
        }
        long hour = 3600 * 1000L;
        api.records.add(ApiServer.map("student", student, "teacher", wang,
                "startDate", 1765000000000L, "endDate", 1765000000000L + hour / 2, "isChecked", "1"));
        api.notes.add(ApiServer.map("student", ApiServer.map("id", ApiServer.user(student).get("id")),
                "teacher", ApiServer.user(wang), "picture", api.url("/files/loop1.png"),
                "createDate", 1765000000000L, "updateDate", 1765000000000L + hour));
    }

    private static void write(File root, String path, byte[] bytes) throws IOException {
        File file = new File(root, path.substring(1));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            data.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    public static void main(String[] args) throws Exception {
        api();
        System.out.println("stub servers running on " + HOST + "; SMS codes are printed here");
        Thread.currentThread().join();
    }
}
