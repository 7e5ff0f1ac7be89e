/*
 * Stand-in backend (the real server can't be had): a small working replacement of the server
 * behind the app's ApiEndPointInterface, over the seed data in stubs/server/backend/seed.json. Requests
 * carry their fields under "data"; answers use the DTOs' field names, with status (200 for
 * success) and message. State lives while it runs.
 *
 * Start: java backend.StandInBackend (port: system property sparkle.backend.port, default 8080).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StandInBackend {

    public static final String PORT_PROPERTY = "sparkle.backend.port";
    private static final String ROOT = "/sparkle/";
    private static final File HOME = new File("stubs/server/backend");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonObject seed;
    private final JsonObject settings;
    private final JsonArray users;
    private final JsonArray projects;
    private final Set<String> votes = new HashSet<>();
    private final Map<String, Map<Integer, Integer>> evaluations = new HashMap<>();
    private int nextAd = 0;

    public StandInBackend(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(HOME, "seed.json").toPath(), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        settings = seed.getAsJsonObject("settings");
        users = seed.getAsJsonArray("users");
        projects = seed.getAsJsonArray("projects");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInBackend backend = new StandInBackend(Integer.getInteger(PORT_PROPERTY, 8080));
        System.out.println("Stand-in backend at " + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + ROOT;
    }

    public JsonObject settings() {
        return settings;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(ROOT.length());
        byte[] bytes;
        String type = "application/json";
        if (name.startsWith("ads/") && new File(HOME, name).isFile()) {
            bytes = Files.readAllBytes(new File(HOME, name).toPath());
            type = "image/png";
        } else {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject data = body.isJsonObject() && body.getAsJsonObject().has("data")
                    ? body.getAsJsonObject().getAsJsonObject("data") : new JsonObject();
            JsonObject answer;
            synchronized (this) {
                answer = answer(name, data, "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String name, JsonObject data, String baseUrl) {
        switch (name) {
            case "Wscall_Get_Users_Type": return userType(data);
            case "Wscall_Get_Users_Info": return userInfo(data);
            case "Wscall_App_Set_Audience": return setAudience(data);
            case "Wscall_App_Get_Show_Flash_Flag": return flashFlag(data);
            case "Wscall_App_Get_Filters": return filters();
            case "Wscall_Get_Users_Project": return projectList(data);
            case "Wscall_App_Get_My_Project": return myProjects(data);
            case "Wscall_App_Get_QR_Project_Info": return qrProject(data);
            case "Wscall_Get_Project_Info": return projectInfo(data);
            case "Wscall_App_Set_Vote_Comments": return vote(data);
            case "Wscall_App_Get_Jury_Project_Fdb": return juryFeedback(data);
            case "Wscall_App_Set_Jury_Project_Fdb": return setJuryFeedback(data);
            case "Wscall_App_Get_Key_Values": return keyValues(data);
            case "Wscall_App_Set_Audience_Type": return setAudienceType(data);
            case "Wscall_App_Get_Ads_Information": return nextAd(baseUrl);
            default: return null;
        }
    }

    private JsonObject userType(JsonObject data) {
        JsonObject user = userByName(text(data, "p_username"));
        if (user == null) {
            return status(401, "User is not registered");
        }
        JsonObject type = new JsonObject();
        type.addProperty("userType", text(user, "parameter_value"));
        type.addProperty("record_id", text(user, "record_id"));
        type.addProperty("user_id", text(user, "user_id"));
        return ok("User_Type", type);
    }

    private JsonObject userInfo(JsonObject data) {
        JsonObject user = userByName(text(data, "p_username"));
        String recordId = text(data, "p_recID");
        if (user == null || !(recordId.equals("0") || recordId.equals(text(user, "record_id")))) {
            return status(401, "User is not registered");
        }
        if (!text(user, "password").equals(text(data, "p_password"))) {
            return status(401, "Wrong password");
        }
        return ok("User_Information", information(user));
    }

    private JsonObject setAudience(JsonObject data) {
        String email = text(data, "p_email");
        JsonObject user = userByName(email);
        if (user == null) {
            int recordId = 0;
            for (JsonElement other : users) {
                recordId = Math.max(recordId, number(other.getAsJsonObject(), "record_id"));
            }
            user = new JsonObject();
            user.addProperty("record_id", recordId + 1);
            user.addProperty("user_id", recordId + 101);
            user.addProperty("username", email);
            user.addProperty("email", email);
            user.addProperty("firstname", text(data, "p_firstname"));
            user.addProperty("lastname", text(data, "p_lastname"));
            user.addProperty("parameter_value", "Audience");
            user.addProperty("login_type", text(data, "p_logintype"));
            user.addProperty("photo_url", text(data, "p_photourl"));
            user.addProperty("phone", text(data, "p_phone"));
            user.addProperty("location", text(data, "p_location"));
            user.addProperty("reg_flag", "Y");
            users.add(user);
        }
        return ok("Set_Audience", information(user));
    }

    private JsonObject flashFlag(JsonObject data) {
        JsonObject user = userByRecord(number(data, "p_recid"));
        if (user == null) {
            return status(401, "User is not registered");
        }
        JsonObject flags = new JsonObject();
        flags.addProperty("show_flash", text(settings, "show_flash"));
        flags.addProperty("is_RSVP", user.has("rsvp") ? "Y" : "N");
        return ok("Flash_Flag", flags);
    }

    private JsonObject filters() {
        JsonArray filters = new JsonArray();
        filters.add(filter(2, "All Projects", new JsonArray()));
        filters.add(filter(3, "Area", seed.getAsJsonArray("areas")));
        filters.add(filter(4, "Archive", seed.getAsJsonArray("years")));
        return ok("Filters", filters);
    }

    /**
     * p_catId is the filter's f_id and p_subCatId its category: 3 an area of the current year, 4 a
     * year; anything else the whole current year. Pages of p_pageRecCnt start at p_pageCnt 0.
     */
    private JsonObject projectList(JsonObject data) {
        JsonObject user = userByRecord(number(data, "p_recID"));
        int catId = number(data, "p_catId");
        int subCatId = number(data, "p_subCatId");
        String search = text(data, "p_searchText").toLowerCase(Locale.ROOT);
        int page = number(data, "p_pageCnt");
        int size = number(data, "p_pageRecCnt") > 0 ? number(data, "p_pageRecCnt") : number(settings, "page_size");
        JsonArray matches = new JsonArray();
        for (JsonElement element : projects) {
            JsonObject project = element.getAsJsonObject();
            int year = number(project, "year");
            boolean inFilter = catId == 4 ? year == subCatId
                    : year == number(settings, "current_year") && (catId != 3 || number(project, "category_id") == subCatId);
            boolean found = text(project, "project_title").toLowerCase(Locale.ROOT).contains(search)
                    || text(project, "project_id").toLowerCase(Locale.ROOT).contains(search);
            if (inFilter && found) {
                matches.add(listEntry(project, user));
            }
        }
        if (matches.size() == 0) {
            return status(0, "No project found");
        }
        int from = page * size;
        if (from >= matches.size()) {
            return status(401, "No more projects");
        }
        JsonArray pageProjects = new JsonArray();
        for (int i = from; i < Math.min(from + size, matches.size()); i++) {
            pageProjects.add(matches.get(i));
        }
        JsonObject details = new JsonObject();
        details.addProperty("p_pageRecCnt", size);
        details.addProperty("p_record_per_page", size);
        details.addProperty("p_next_page", page + 1);
        details.addProperty("p_recID", number(data, "p_recID"));
        details.addProperty("p_userid", number(data, "p_userid"));
        details.addProperty("p_searchText", text(data, "p_searchText"));
        details.addProperty("p_yearID", number(data, "p_yearID"));
        details.addProperty("p_catId", catId);
        details.addProperty("p_subCatId", subCatId);
        details.addProperty("total_recods", matches.size());
        details.addProperty("remaining_records", Math.max(0, matches.size() - from - size));
        JsonObject answer = ok("projects", pageProjects);
        answer.add("filters_details", details);
        return answer;
    }

    private JsonObject myProjects(JsonObject data) {
        int recordId = number(data, "p_recID");
        JsonArray mine = new JsonArray();
        for (JsonElement element : projects) {
            JsonObject project = element.getAsJsonObject();
            if (isOwner(project, recordId)) {
                JsonObject entry = summary(project);
                entry.addProperty("user_id", number(data, "p_userid"));
                entry.addProperty("record_id", recordId);
                entry.addProperty("is_user_project", "Y");
                mine.add(entry);
            }
        }
        return ok("My_Project", mine);
    }

    private JsonObject qrProject(JsonObject data) {
        for (JsonElement element : projects) {
            JsonObject project = element.getAsJsonObject();
            if (text(project, "qr_code").equals(text(data, "p_QRCode"))) {
                JsonObject found = new JsonObject();
                found.addProperty("prjtID", text(project, "project_record_id"));
                found.addProperty("msg", "Project found");
                return ok("Project_Detail_QR", found);
            }
        }
        return status(0, "This QR code belongs to no project");
    }

    private JsonObject projectInfo(JsonObject data) {
        JsonObject project = projectByRecord(number(data, "p_project_info_id"));
        JsonObject user = userByRecord(number(data, "p_user_record_id"));
        if (project == null || user == null) {
            return status(0, "Project not found");
        }
        JsonObject info = listEntry(project, user);
        for (String field : new String[]{"problemstatementintroduction", "innovationprocedure", "technicaldescription",
                "innovationnovelty", "benchmarking", "Videos"}) {
            info.add(field, project.get(field));
        }
        info.addProperty("user_id", number(user, "user_id"));
        info.addProperty("user_voted", text(info, "is_voted"));
        info.addProperty("logged_in_user_type", text(user, "parameter_value"));
        info.addProperty("is_jury", isJury(user) ? "Y" : "N");
        info.addProperty("is_valid_date_time", text(settings, "evaluation_open"));
        info.addProperty("user_comments", "");
        info.addProperty("is_favourite", "N");
        return ok("Project_Information", info);
    }

    private JsonObject vote(JsonObject data) {
        JsonObject project = projectByRecord(number(data, "p_projectRecID"));
        if (project == null || !text(settings, "voting_open").equals("Y")) {
            return status(0, "Voting is closed");
        }
        if (!votes.add(number(data, "p_userRecID") + ":" + number(project, "project_record_id"))) {
            return status(0, "You have already voted for this project");
        }
        project.addProperty("vote_count", number(project, "vote_count") + 1);
        JsonObject result = new JsonObject();
        result.addProperty("message", "Thank you for your vote");
        return ok("Vote_Comments", result);
    }

    private JsonObject juryFeedback(JsonObject data) {
        Map<Integer, Integer> answers = evaluations.get(number(data, "p_user_record_id") + ":" + number(data, "p_project_info_id"));
        JsonArray feedback = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            Integer answer = answers != null ? answers.get(number(question, "f_id")) : null;
            question.addProperty("answer", answer != null ? answer : 0);
            feedback.add(question);
        }
        return ok("Feedback", feedback);
    }

    private JsonObject setJuryFeedback(JsonObject data) {
        Map<Integer, Integer> answers = new HashMap<>();
        for (JsonElement element : data.getAsJsonArray("feedback")) {
            int questionId = number(element.getAsJsonObject(), "p_question_id");
            int answer = number(element.getAsJsonObject(), "p_answer_id");
            if (!isOption(questionId, answer)) {
                return status(0, "Answer " + answer + " is not an option of question " + questionId);
            }
            answers.put(questionId, answer);
        }
        evaluations.put(number(data, "p_user_record_id") + ":" + number(data, "p_project_info_id"), answers);
        JsonObject result = new JsonObject();
        result.addProperty("msg", "Your evaluation has been saved");
        return ok("Set_jury_feedback", result);
    }

    private JsonObject keyValues(JsonObject data) {
        JsonArray values = new JsonArray();
        if (text(data, "p_keyType").equals("agenda")) {
            JsonObject agenda = new JsonObject();
            agenda.addProperty("a_id", 1);
            agenda.addProperty("parameter_value", gson.toJson(seed.get("agenda")));
            values.add(agenda);
        } else if (seed.getAsJsonObject("key_values").has(text(data, "p_keyType"))) {
            for (JsonElement element : seed.getAsJsonObject("key_values").getAsJsonArray(text(data, "p_keyType"))) {
                JsonObject value = element.getAsJsonObject();
                if (text(value, "status").equals(text(data, "p_status"))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("a_id", number(value, "a_id"));
                    entry.addProperty("parameter_value", text(value, "parameter_value"));
                    values.add(entry);
                }
            }
        }
        return values.size() > 0 ? ok("Audience_Type", values) : status(0, "No values for " + text(data, "p_keyType"));
    }

    private JsonObject setAudienceType(JsonObject data) {
        JsonObject user = userByRecord(number(data, "p_recID"));
        String attend = text(data, "p_attend");
        JsonObject messages = seed.getAsJsonObject("rsvp_messages");
        if (user == null || !messages.has(attend)) {
            return status(0, "Could not store the answer");
        }
        JsonObject rsvp = new JsonObject();
        rsvp.addProperty("attend", attend);
        rsvp.addProperty("type", text(data, "p_Type"));
        rsvp.addProperty("mobile", text(data, "p_mob"));
        user.add("rsvp", rsvp);
        JsonObject result = new JsonObject();
        result.addProperty("msg", text(messages, attend));
        return ok("Set_Audience_Type", result);
    }

    private JsonObject nextAd(String baseUrl) {
        JsonArray ads = seed.getAsJsonArray("ads");
        JsonObject ad = ads.get(nextAd++ % ads.size()).getAsJsonObject().deepCopy();
        ad.addProperty("android", baseUrl + "ads/" + text(ad, "image"));
        ad.addProperty("ios", baseUrl + "ads/" + text(ad, "image"));
        return ok("Ads_Information", ad);
    }

    /**
     * A project as the list shows it to this user.
     */
    private JsonObject listEntry(JsonObject project, JsonObject user) {
        int userRecord = user != null ? number(user, "record_id") : 0;
        int projectRecord = number(project, "project_record_id");
        boolean own = isOwner(project, userRecord);
        boolean canVote = text(settings, "voting_open").equals("Y") && number(project, "year") == number(settings, "current_year")
                && user != null && !isJury(user) && !own;
        JsonObject entry = summary(project);
        entry.addProperty("ranking", number(project, "ranking"));
        entry.addProperty("is_user_project", own ? "Y" : "N");
        entry.addProperty("can_vote", canVote ? "Y" : "N");
        entry.addProperty("is_voted", votes.contains(userRecord + ":" + projectRecord) ? "Y" : "N");
        entry.addProperty("feedback_given", evaluations.containsKey(userRecord + ":" + projectRecord) ? "Y" : "N");
        return entry;
    }

    private JsonObject summary(JsonObject project) {
        JsonObject entry = new JsonObject();
        entry.addProperty("project_record_id", number(project, "project_record_id"));
        entry.addProperty("project_id", text(project, "project_id"));
        entry.addProperty("project_title", text(project, "project_title"));
        entry.addProperty("category_name", areaName(number(project, "category_id")));
        entry.addProperty("project_problem_intro", text(project, "problemstatementintroduction"));
        entry.addProperty("vote_count", number(project, "vote_count"));
        return entry;
    }

    private JsonObject information(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"record_id", "user_id", "username", "firstname", "lastname", "email", "idcard",
                "parameter_value", "location", "phone", "reg_flag"}) {
            info.addProperty(field, text(user, field));
        }
        info.addProperty("show_flash", text(settings, "show_flash"));
        return info;
    }

    private JsonObject filter(int id, String type, JsonArray categories) {
        JsonObject filter = new JsonObject();
        filter.addProperty("f_id", id);
        filter.addProperty("category_type", type);
        filter.add("category", categories);
        return filter;
    }

    private boolean isOption(int questionId, int answer) {
        for (JsonElement element : seed.getAsJsonArray("questions")) {
            if (number(element.getAsJsonObject(), "f_id") == questionId) {
                for (JsonElement option : element.getAsJsonObject().getAsJsonArray("options")) {
                    if (number(option.getAsJsonObject(), "key") == answer) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isOwner(JsonObject project, int userRecord) {
        for (JsonElement owner : project.getAsJsonArray("owners")) {
            if (owner.getAsInt() == userRecord) {
                return true;
            }
        }
        return false;
    }

    private boolean isJury(JsonObject user) {
        return text(user, "parameter_value").equalsIgnoreCase("Jury");
    }

    private String areaName(int areaId) {
        for (JsonElement area : seed.getAsJsonArray("areas")) {
            if (number(area.getAsJsonObject(), "category_id") == areaId) {
                return text(area.getAsJsonObject(), "category_name");
            }
        }
        return "";
    }

    private JsonObject userByName(String name) {
        for (JsonElement element : users) {
            if (text(element.getAsJsonObject(), "username").equalsIgnoreCase(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userByRecord(int recordId) {
        for (JsonElement element : users) {
            if (number(element.getAsJsonObject(), "record_id") == recordId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject projectByRecord(int recordId) {
        for (JsonElement element : projects) {
            if (number(element.getAsJsonObject(), "project_record_id") == recordId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject ok(String field, JsonElement value) {
        JsonObject answer = status(200, "Success");
        answer.add(field, value);
        return answer;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static int number(JsonObject object, String field) {
        try {
            return Integer.parseInt(text(object, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
