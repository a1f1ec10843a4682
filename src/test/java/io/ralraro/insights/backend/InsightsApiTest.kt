/*
 * Drives the HTTP API through MockMvc against a PostgreSQL test database, sending the HTTP Basic
 * credentials of a super admin or a plain user. Each test starts from emptied tables with the two
 * users, seeds data through SQL or the API, then checks JSON fields and status codes. The tests
 * cover the contract reports over one window, the password change, and organizations, SSO settings
 * and weekly usage.
 */
package io.ralraro.insights.backend

import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.http.MediaType
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder
import org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

@SpringBootTest(properties = ["spring.datasource.url=jdbc:postgresql://localhost:5432/insights_test"])
@AutoConfigureMockMvc
class InsightsApiTest(@Autowired val mvc: MockMvc, @Autowired val jdbc: JdbcTemplate) {
    private val admin = httpBasic("admin@x", "pw")
    private val user = httpBasic("user@x", "pw")
    /**
     * A 14-day window for o1; the BETWEEN in ServiceRepository includes both ends.
     */
    private val window = "orgId=o1&startDate=2025-01-01T00:00:00Z&endDate=2025-01-14T23:59:59Z"

    @BeforeEach
    fun setUp() {
        // CASCADE empties all the tables at once, so no rows carry over between tests.
        jdbc.execute("TRUNCATE users, organization, organization_user, saml_config, service, service_specification, service_specification_operation, usage CASCADE")
        val hash = BCryptPasswordEncoder().encode("pw")
        // Positional values are email, hash and super_admin; both users get the password pw.
        jdbc.update("INSERT INTO users VALUES ('admin@x', ?, true), ('user@x', ?, false)", hash, hash)
    }

    /**
     * Seeds one build for owner acme with one specification holding one /a GET 200 operation.
     */
    private fun build(org: String, repo: String, branch: String, ts: String, spec: String, mode: String, status: String, count: Int) {
        val id = jdbc.queryForObject(
            "INSERT INTO service (org_id, owner, repo_name, branch, build_ts) VALUES (?, 'acme', ?, ?, CAST(? AS TIMESTAMP)) RETURNING id",
            Long::class.java, org, repo, branch, ts)
        val specId = jdbc.queryForObject(
            "INSERT INTO service_specification (service_id, spec_id, mode) VALUES (?, ?, ?) RETURNING id", Long::class.java, id, spec, mode)
        jdbc.update("INSERT INTO service_specification_operation VALUES (?, '/a', 'GET', 200, ?, ?)", specId, status, count)
    }

    @Test
    fun `contract reports count only the organization's builds in the window`() {
        // Only the first three are o1 builds inside the window: the fourth lies a month later and
        // the fifth belongs to o2.
        build("o1", "orders", "main", "2025-01-02 10:00", "orders-api", "provide", "missing", 1)
        build("o1", "orders", "main", "2025-01-03 10:00", "orders-api", "provide", "covered", 2)
        build("o1", "web", "dev", "2025-01-09 10:00", "orders-api", "consume", "covered", 0)
        build("o1", "web", "main", "2025-02-09 10:00", "other-api", "consume", "covered", 5)
        build("o2", "web", "main", "2025-01-05 10:00", "orders-api", "consume", "covered", 5)
        mvc.get("/api/contracts/operations?$window") { with(admin) }.andExpect {
            // Operations merge by specId across modes: the newest, web's covered consumer build,
            // comes first, and count is 0 + 2 + 1 = 3.
            jsonPath("$[0].operations[0].coverageStatus") { value("covered") }
            jsonPath("$[0].operations[0].count") { value(3) }
        }
        // Sorted by name, web is second and depends on orders, which provides orders-api.
        mvc.get("/api/contracts/serviceGraph?$window") { with(admin) }.andExpect { jsonPath("$[1].dependencies[0]") { value("orders") } }
        // Only the two orders builds are on main in the window.
        mvc.get("/api/contracts/serviceListing?$window&branch=main") { with(admin) }.andExpect { jsonPath("$.length()") { value(1) } }
        // The one consumed operation has count 0, so none is executed.
        mvc.get("/api/contracts/stats?$window") { with(admin) }.andExpect { jsonPath("$.executionPct") { value(0.0) } }
        mvc.get("/api/contracts?$window") { with(admin) }.andExpect { jsonPath("$.totalContracts") { value(1) } }
        mvc.get("/api/contracts/trends?$window") { with(admin) }.andExpect {
            // Week 0 holds the two orders builds; web's build, eight days after startDate, lands
            // in week 1, which starts seven days after startDate.
            jsonPath("$.weeklyData[0].metrics.builds") { value(2) }
            jsonPath("$.weeklyData[1].weekStartDate") { value("2025-01-08") }
            jsonPath("$.weeklyData[1].metrics.builds") { value(1) }
        }
        // This lookup ignores organization and window; limit=1 keeps only the newest orders build.
        mvc.get("/api/builds?owner=acme&repoName=orders&limit=1&mode=provide") { with(admin) }.andExpect {
            jsonPath("$.count") { value(1) }
            jsonPath("$.builds[0].status") { value("partial") }
        }
    }

    @Test
    fun `password change needs the old password`() {
        val body = """{"email":"user@x","oldPassword":"wrong","newPassword":"new"}"""
        mvc.post("/api/users/password") { with(user); contentType = MediaType.APPLICATION_JSON; content = body }
            .andExpect { status { isBadRequest() } }
        mvc.post("/api/users/password") { with(user); contentType = MediaType.APPLICATION_JSON; content = body.replace("wrong", "pw") }
            .andExpect { status { isOk() } }
        // The password is now new, so the pw credentials fail and the request answers 401.
        mvc.get("/api/orgs/o1/preauth") { with(user) }.andExpect { status { isUnauthorized() } }
    }

    @Test
    fun `organizations, sso for super admins only, and weekly usage`() {
        // o1 has no row yet, so findOrganization answers 404.
        mvc.get("/api/organizations/o1") { with(admin) }.andExpect { status { isNotFound() } }
        mvc.post("/api/organizations") { with(user); contentType = MediaType.APPLICATION_JSON; content = """{"orgId":"o1","userEmail":"b@x","name":"One"}""" }
        mvc.post("/api/organizations") { with(user); contentType = MediaType.APPLICATION_JSON; content = """{"orgId":"o1","userEmail":"a@x","name":"Uno"}""" }
        // The second upsert renamed o1 to Uno and added a@x, which sorts before b@x.
        mvc.get("/api/organizations/o1") { with(user) }.andExpect { jsonPath("$.name") { value("Uno") }; jsonPath("$.users[0]") { value("a@x") } }
        val sso = """{"spEntityId":"sp","idpEntityId":"idp","metadataUrl":"u","certificate":"c","enabled":true}"""
        // A plain user lacks the super admin authorities and gets 403; below, zz gets 404 because
        // upsertSsoConfig finds no organization.
        mvc.post("/api/organizations/o1/sso-config") { with(user); contentType = MediaType.APPLICATION_JSON; content = sso }.andExpect { status { isForbidden() } }
        mvc.post("/api/organizations/zz/sso-config") { with(admin); contentType = MediaType.APPLICATION_JSON; content = sso }.andExpect { status { isNotFound() } }
        mvc.post("/api/organizations/o1/sso-config") { with(admin); contentType = MediaType.APPLICATION_JSON; content = sso }.andExpect { status { isOk() } }
        mvc.put("/api/organizations/o1/sso-config/status?enabled=false") { with(admin) }.andExpect { status { isOk() } }
        mvc.get("/api/organizations/o1/sso-config") { with(admin) }.andExpect { jsonPath("$.enabled") { value(false) } }
        mvc.post("/api/orgs/o1/consume") { with(user); contentType = MediaType.APPLICATION_JSON; content = """{"consumption":[{"feature":"f","used":2}]}""" }
            .andExpect { status { isAccepted() } }
        // Columns are org, feature, used, labels and recorded_at. The rows lie 6, 7 and 14 days
        // after startDate: week 0, week 1, and the day after endDate, which recorded_at < endDate
        // + 1 excludes.
        jdbc.update("INSERT INTO usage VALUES ('o1', 'f', 5, '{}', '2025-01-07 23:00'), ('o1', 'f', 7, '{}', '2025-01-08 00:00'), ('o1', 'f', 9, '{}', '2025-01-15 00:00')")
        mvc.get("/api/orgs/o1/usage/weekly?startDate=2025-01-01&endDate=2025-01-14") { with(admin) }.andExpect {
            jsonPath("$.weeklyData[0].metrics.f") { value(5) }
            jsonPath("$.weeklyData[1].metrics.f") { value(7) }
        }
        // The plain user gets 403 on weekly usage.
        mvc.get("/api/orgs/o1/usage/weekly?startDate=2025-01-01&endDate=2025-01-14") { with(user) }.andExpect { status { isForbidden() } }
    }
}
